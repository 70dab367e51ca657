/*
 * Text input for a dynamically built form, configured from the attribute record whose id is the
 * given zid. The full constructor first builds the surrounding UI, a bordered box with a title
 * label over its top edge added to the given parent, and then loads the attribute's localized name
 * and data type, which set the title, hint and input restrictions. Text comes in through setValue,
 * fillValue or setDefaultText, each of which also stores it as the default, and goes out through
 * getValue as trimmed text or null.
 */
package in.org.cyrifen.geetpublic.elements;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.org.cyrifen.geetpublic.R;
import in.org.cyrifen.geetpublic.db.controller.AttributeMasterController;
import in.org.cyrifen.geetpublic.db.controller.AttributeMasterLangRelationController;
import in.org.cyrifen.geetpublic.db.controller.UserController;
import in.org.cyrifen.geetpublic.db.model.AttributeMaster;
import in.org.cyrifen.geetpublic.db.model.AttributeMasterLangRelation;
import in.org.cyrifen.geetpublic.utils.ZUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class ZEditText extends AppCompatEditText
		implements Element {

	private ViewGroup parentLayout;
	private int zid;
	private String defaultText;
	private String title;
	private TextView tvTitle;
	private Context context;
	/**
	 * Screen density in pixels per dp, read from the resources when the view is constructed.
	 */
	final float scale = getResources().getDisplayMetrics().density;
	private String dataType;
	private String key;
	private String displayText;
	private int maxLimit;
	private boolean isCard;

	public ZEditText(Context context, ViewGroup parentLayout, int zid,
			boolean isCard) {

		super(context);
		// Adds a right margin of 15 dp, converted to pixels, to the shared Element.layoutParams
		// before applying it.
		layoutParams.setMargins(0, 0,
				ZUtility.getPxFromDp(context, 15.0F), 0);
		setLayoutParams(layoutParams);
		this.parentLayout = parentLayout;
		this.context = context;
		this.zid = zid;
		this.isCard = isCard;
		// createUI must run before setParameters: setParameters calls setTitle, which writes to
		// tvTitle, and tvTitle is created in createUI.
		createUI();
		setParameters();
	}

	public ZEditText(Context context) {

		super(context);
		setLayoutParams(layoutParams);
		// Without createUI the title view is not placed anywhere; setTitle still sets the hint.
		this.context = context;
		tvTitle = new TextView(context);
	}

	@Override
	public String getDisplayText() {

		return displayText;
	}

	@Override
	public void setDisplayText(String displayText) {

		this.displayText = displayText;
		setText(displayText);
	}

	/**
	 * Puts this field inside a vertical bordered LinearLayout held by a FrameLayout, and lays
	 * tvTitle over it in the same FrameLayout; the box is pushed down by a top margin while the
	 * title sits near the top on a white background, so the title covers part of the box's top
	 * border.
	 */
	private void createUI() {

		int padding = getResources().getDimensionPixelSize(R.dimen.dynamicUILayoutPaddingBottom);

		FrameLayout fl = new FrameLayout(context);
		fl.setLayoutParams(new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout linearLayout = new LinearLayout(context);
		FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		p.setMargins(0, getResources().getDimensionPixelSize(R.dimen.dynamicUILayoutTopMargin), 0, 0);
		linearLayout.setLayoutParams(p);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.border_layout));
		linearLayout.setPadding(getResources().getDimensionPixelSize(R.dimen.dynamicUILayoutPaddingLeftAndTop), getResources().getDimensionPixelSize(R.dimen.dynamicUILayoutPaddingLeftAndTop), 0, padding);
		linearLayout.addView(this);
		fl.addView(linearLayout);

		tvTitle = new TextView(context);

		FrameLayout.LayoutParams headingLayoutParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		headingLayoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.dynamicUILayoutHeadingMarginLeft), getResources().getDimensionPixelSize(R.dimen.groupLayoutMarginTop), 0, 0);
		tvTitle.setBackground(ContextCompat.getDrawable(context, R.color.colorWhite));
		tvTitle.setLayoutParams(headingLayoutParams);
		tvTitle.setPadding(padding, 0, padding, 0);

		fl.addView(tvTitle);

		// Only the FrameLayout joins the caller's layout; after this, parentLayout points at the
		// inner box instead of the caller's layout.
		parentLayout.addView(fl);

		parentLayout = linearLayout;

	}

	/**
	 * Looks up the attribute row whose id equals zid. With no row, only three known zids get a
	 * data type (the mobile-number one also a 10-character limit) and the title stays unset. With
	 * a row, a language relation for the same id and the user's language, if present, replaces the
	 * name and possible values before the title and data type are applied.
	 */
	private void setParameters() {

		HashMap<String, String> conditionForAttributeMaster = new HashMap<>();
		conditionForAttributeMaster.put("id", String.valueOf(zid));
		ArrayList<AttributeMaster> attributeMasters = AttributeMasterController
				.getInstance().select(conditionForAttributeMaster);
		if (attributeMasters.size() <= 0) {
			if (zid == ZUtility.MOBILE_NUMBER_VALIDATION) {
				setDataType(ZUtility.ONLY_NUMBERS);
				// Runs after setDataType because setFilters replaces the whole filter list;
				// ONLY_NUMBERS changes only the input type, so this length filter survives.
				setMaxLimit(10);
			} else if (zid == ZUtility.TEXT_ONLY_ID) {
				setDataType(ZUtility.ONLY_TEXT);
			} else if (zid == ZUtility.NUMBER_ONLY_ID) {
				setDataType(ZUtility.ONLY_NUMBERS);
			}
		} else {
			AttributeMaster attributeMaster = attributeMasters.get(0);

			HashMap<String, String> conditionForLangRelation = new HashMap<>();
			conditionForLangRelation.put("f_id", String.valueOf(zid));
			conditionForLangRelation.put("l_id",
					String.valueOf(UserController.getLanguageId()));
			ArrayList<AttributeMasterLangRelation> attributeMasterLangRelations = AttributeMasterLangRelationController
					.getInstance().select(conditionForLangRelation);
			if (attributeMasterLangRelations.size() > 0) {
				AttributeMasterLangRelation attributeMasterLangRelation = attributeMasterLangRelations
						.get(0);
				attributeMaster.setName(attributeMasterLangRelation.getName());
				attributeMaster.setPossibleValues(attributeMasterLangRelation
						.getPossibleValues());
			}

			setTitle(attributeMaster.getName());

			setDataType(attributeMaster.getDataType());
		}
	}

	@Override
	public String getValue() {

		// The value is always trimmed, so input made only of spaces reads as null (no answer).
		String value = getText().toString().trim();
		if (value.length() == 0) {
			value = null;
		}
		return value;
	}

	@Override
	public void setValue(String value) {

		// setValue, fillValue and setDefaultText all store the text as defaultText, so a later
		// resetToDefault restores it unless a displayText is set.
		defaultText = value;
		setText(defaultText);

	}

	@Override
	public String getTitle() {

		return title;
	}

	@Override
	public void setTitle(String title) {

		this.title = ZUtility.capitalize(title);
		tvTitle.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
		tvTitle.setText(this.title);
		setHint(this.title);
		// This replaces every filter set before it; since setParameters calls setTitle before
		// setDataType, an ONLY_TEXT data type afterwards replaces this 3-character limit with its
		// own filters.
		if (this.title.equalsIgnoreCase("age")) {
			setFilters(new InputFilter[] { new InputFilter.LengthFilter(3) });
		}

	}

	@Override
	public String getKey() {

		return key;
	}

	@Override
	public void setKey(String key) {

		this.key = key;
	}

	@Override
	public String getDefaultText() {

		return defaultText;
	}

	@Override
	public void setDefaultText(String defaultText) {

		this.defaultText = defaultText;
		setText(this.defaultText);

	}

	@Override
	public int getZID() {

		return zid;
	}

	@Override
	public void setZID(int zid) {

		this.zid = zid;

	}

	@Override
	public String getDataType() {

		return this.dataType;
	}

	@Override
	public void setDataType(String dataType) {

		// A null type is only logged; dataType keeps its previous value and neither the input type
		// nor the filters change.
		if (dataType == null) {
			Log.i(ZUtility.TAG, "data type is null in edit text");

		} else {
			if (dataType.equalsIgnoreCase(ZUtility.ONLY_NUMBERS)) {
				// Digits with a decimal point; setRawInputType changes the keyboard type but
				// leaves the existing filters as they are.
				setRawInputType(InputType.TYPE_CLASS_NUMBER
						| InputType.TYPE_NUMBER_FLAG_DECIMAL);

			} else if (dataType.equalsIgnoreCase(ZUtility.TEXT_WITH_NUMBER)) {

				setRawInputType(InputType.TYPE_CLASS_TEXT);

			} else if (dataType.equalsIgnoreCase(ZUtility.ONLY_TEXT)) {

				// Returning an empty string drops the whole inserted chunk, so any chunk with a
				// character other than an ASCII letter or a space is rejected: typing or pasting
				// "ab1" inserts nothing, while "ab c" goes in whole.
				InputFilter filter = new InputFilter() {
					@Override
					public CharSequence filter(CharSequence source, int start,
							int end, Spanned dest, int dstart, int dend) {

						if (!source.equals("")
								&& !source.toString().matches("[a-zA-Z ]+")) {
							return "";
						}

						return source;
					}
				};
				// Adds a 255-character cap; this array replaces any filters set earlier.
				setFilters(new InputFilter[] { new InputFilter.LengthFilter(255),
						filter });

			}

			// Types other than the three matched above are still stored, with no change to input.
			this.dataType = dataType;
		}

	}

	/**
	 * Precedence is displayText, then defaultText, then empty text.
	 */
	@Override
	public void resetToDefault() {

		if (displayText != null) {
			setText(displayText);
		} else if (defaultText != null) {
			setDefaultText(defaultText);
		} else {
			setText("");
		}

	}

	@Override
	public void fillValue(String value) {

		defaultText = value;
		setText(value);
	}

	@Override
	public void clear() {

		setText("");
		
	}

	@Override
	public boolean isEnabled() {

		return super.isEnabled();
	}

	@Override
	public void setEnabled(boolean isEnabled) {

		super.setEnabled(isEnabled);
	}

	/**
	 * Errors are shown as a toast, not on the field itself; null shows nothing.
	 */
	@Override
	public void setError(String error) {

		if (error != null) {
			ZUtility.showToast(context, error);
		}
	}

	@Override
	public void focus() {

		requestFocus();
	}

	public void setMaxLimit(int maxLimit) {

		this.maxLimit = maxLimit;

		// A limit of 0 leaves the current filters in place; any other value replaces all filters
		// with this one length filter, which also drops an ONLY_TEXT character filter.
		if (maxLimit != 0) {
			setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					maxLimit) });
		}
	}
}
