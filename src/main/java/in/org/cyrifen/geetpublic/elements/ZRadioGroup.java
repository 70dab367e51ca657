/*
 * Single-choice form question built as a vertical RadioGroup of ZRadioButton children, configured
 * from the attribute record with the given zid. The full constructor builds a bordered box with a
 * title laid over it, adds it to the parent, and then reads the attribute: its English possible
 * values become the button values and the possibly translated ones become the labels. A selection
 * is read through getValue and set by value through setDefaultText, fillValue or checkRadio;
 * enabling shows or hides the whole block rather than the buttons.
 */
package in.org.cyrifen.geetpublic.elements;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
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

public class ZRadioGroup extends RadioGroup implements Element {

	/**
	 * Outer block holding the box and the title; createUI sets it, and isEnabled and setEnabled
	 * act on it.
	 */
	private FrameLayout frameLayout;
	private ViewGroup parentLayout;
	private TextView tvTitle;
	Context context;
	private String title, key, defaultText, dataType, displayText;
	private int zid;
	/**
	 * Last value returned by getValue; only getValue writes it.
	 */
	private String value;

	/**
	 * This constructor creates no frameLayout, so isEnabled and setEnabled need the full
	 * constructor. Its title view is not placed anywhere.
	 */
	public ZRadioGroup(Context context) {

		super(context);
		this.context = context;
		tvTitle = new TextView(context);
		setLayoutParams(layoutParams);
		setOrientation(VERTICAL);
	}

	public ZRadioGroup(Context context, ViewGroup parentLayout, int zid) {

		super(context);
		this.context = context;
		// Adds a 15 dp right margin to the shared Element.layoutParams, which the buttons later
		// created in setValue also receive.
		layoutParams.setMargins(0, 0,
				ZUtility.getPxFromDp(context, 15.0F), 0);
		setLayoutParams(layoutParams);
		setOrientation(VERTICAL);
		this.zid = zid;
		this.parentLayout = parentLayout;
		// createUI must come before setParameters, because setTitle writes to tvTitle, which
		// createUI creates.
		createUI();
		setParameters();
	}

	@Override
	public String getDisplayText() {

		return displayText;
	}

	@Override
	public void setDisplayText(String displayText) {

		// Only stored; unlike ZEditText, nothing on screen changes.
		this.displayText = displayText;
	}

	/**
	 * Same layout as in ZEditText: this group sits in a bordered box inside frameLayout with
	 * tvTitle on top, only frameLayout is added to the caller's layout, and parentLayout then
	 * points to the inner box.
	 */
	private void createUI() {

		int padding = getResources().getDimensionPixelSize(R.dimen.dynamicUILayoutPaddingBottom);

		frameLayout = new FrameLayout(context);
		frameLayout.setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));

		LinearLayout linearLayout = new LinearLayout(context);
		FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		p.setMargins(0, getResources().getDimensionPixelSize(R.dimen.dynamicUILayoutTopMargin), 0, 0);
		linearLayout.setLayoutParams(p);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.border_layout));
		linearLayout.setPadding(getResources().getDimensionPixelSize(R.dimen.dynamicUILayoutPaddingLeftAndTop), getResources().getDimensionPixelSize(R.dimen.dynamicUILayoutPaddingLeftAndTop), 0, padding);
		linearLayout.addView(this);
		frameLayout.addView(linearLayout);

		tvTitle = new TextView(context);

		FrameLayout.LayoutParams headingLayoutParams = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		headingLayoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.dynamicUILayoutHeadingMarginLeft), getResources().getDimensionPixelSize(R.dimen.groupLayoutMarginTop), 0, 0);
		tvTitle.setBackground(ContextCompat.getDrawable(context, R.color.colorWhite));
		tvTitle.setLayoutParams(headingLayoutParams);
		tvTitle.setPadding(padding, 0, padding, 0);

		frameLayout.addView(tvTitle);

		parentLayout.addView(frameLayout);

		parentLayout = linearLayout;

	}

	private void setParameters() {

		AttributeMaster attributeMaster = new AttributeMaster();
		HashMap<String, String> conditionForAttributeMaster = new HashMap<>();
		conditionForAttributeMaster.put("id", String.valueOf(zid));
		ArrayList<AttributeMaster> attributeMasters = AttributeMasterController
				.getInstance().select(conditionForAttributeMaster);
		// With no matching row only a log line is written: no title, no buttons and no data type.
		if (attributeMasters.size() <= 0) {
			Log.i(ZUtility.TAG, "Invalid zid " + zid);
		} else {
			attributeMaster = attributeMasters.get(0);

			// Read before the language override below, so the button values stay in the stored
			// English form.
			String possibleValuesInEnglish = attributeMaster
					.getPossibleValues();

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

			// English values become the keys, translated values the labels
			setValue(possibleValuesInEnglish, attributeMaster.getPossibleValues());

			setDataType(attributeMaster.getDataType());
		}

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

	}

	@Override
	public String getValue() {

		int radioButtonID = this.getCheckedRadioButtonId();
		// -1 means no button is checked. The cast assumes the checked child is a ZRadioButton.
		if (radioButtonID != -1) {
			ZRadioButton radioButton = (ZRadioButton) findViewById(radioButtonID);
			value = radioButton.getValue();
			return value;
		}
		return null;
	}

	@Override
	public void setValue(String value) {

		// Appends one button per comma-separated entry, labelled with the trimmed text; existing
		// buttons are kept and no value is set on the new buttons.
		String[] options = value.split(",");
		for (int i = 0; i < options.length; i++) {
			ZRadioButton zRadioButton = new ZRadioButton(context);
			zRadioButton.setLayoutParams(layoutParams);
			zRadioButton.setText(options[i].trim());
			zRadioButton.setTextColor(Color.GRAY);
			addView(zRadioButton);
		}
	}

	/**
	 * Pairs entries by position: with keys "A,B" and values "X,Y", the first button shows X and
	 * has value A. The labels drive the loop, so keys needs at least as many entries as values or
	 * keyList[i] throws ArrayIndexOutOfBoundsException; extra keys are ignored.
	 */
	public void setValue(String keys, String values) {

		String[] keyList = keys.split(",");

		String[] valueOptions = values.split(",");

		for (int i = 0; i < valueOptions.length; i++) {
			ZRadioButton zRadioButton = new ZRadioButton(context);
			zRadioButton.setLayoutParams(layoutParams);
			zRadioButton.setText(valueOptions[i].trim());
			zRadioButton.setValue(keyList[i].trim());
			zRadioButton.setTextColor(Color.GRAY);
			addView(zRadioButton);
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
		checkRadio(this.defaultText);
	}

	/**
	 * Compares button values ignoring case, so "yes" checks the button whose value is "Yes"; with
	 * no match every button ends up unchecked. The cast assumes every child is a ZRadioButton.
	 */
	public void checkRadio(String defaultText) {

		// Clearing through the group first also clears its checked id, which unchecking a button
		// alone leaves set.
		clearCheck();
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			ZRadioButton zRadioButton = (ZRadioButton) getChildAt(i);
			if (zRadioButton.getValue().equalsIgnoreCase(
					defaultText)) {
				zRadioButton.setChecked(true);
			} else {
				zRadioButton.setChecked(false);
			}
		}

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

	/**
	 * Only stored; unlike ZEditText, the type has no effect on input.
	 */
	@Override
	public void setDataType(String dataType) {

		this.dataType = dataType;
	}

	@Override
	public void resetToDefault() {

		// With no default set, the group's check is cleared, so getValue returns null.
		if (defaultText != null) {
			setDefaultText(defaultText);
		} else {
			clearCheck();
		}

	}

	@Override
	public void fillValue(String value) {

		// The filled value also becomes the default, so resetToDefault returns to it; null clears
		// both the check and the default.
		defaultText = value;
		if (value == null) {
			clearCheck();
		} else {
			checkRadio(value);
		}
	}

	@Override
	public void clear() {

		clearCheck();
	}

	// Enabled state is expressed through the visibility of the whole block
	@Override
	public boolean isEnabled() {

		boolean visibility = true;
		if (frameLayout.getVisibility() == View.VISIBLE) {

			visibility = true;
		} else {

			visibility = false;
		}
		return visibility;
	}

	@Override
	public void setEnabled(boolean isEnabled) {

		// GONE removes the title and the box from layout; the buttons' own enabled state is left
		// unchanged.
		if (isEnabled) {
			frameLayout.setVisibility(View.VISIBLE);
		} else {
			frameLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void setError(String error) {

		// Errors appear as a toast; null shows nothing.
		if (error != null) {
			ZUtility.showToast(context, error);
		}

	}

	@Override
	public void focus() {

		requestFocus();
	}
}
