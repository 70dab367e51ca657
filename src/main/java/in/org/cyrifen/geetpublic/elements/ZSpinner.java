/*
 * Builds a titled, bordered dropdown form field whose heading and choices come from the attribute
 * tables for a given id. The three-argument constructor wraps the spinner in a frame with an
 * overlaid heading and adds that frame to the supplied parent. It then reads the attribute row,
 * plus any row for the user's language, to fill the title, a placeholder item and the choices. All
 * items live in one list that backs the adapter, with the placeholder at position 0. getValue,
 * fillValue, setDefaultText and resetToDefault read or move the selection within that list, while
 * the one-argument constructor sets up only an empty adapter and no heading.
 */
package in.org.cyrifen.geetpublic.elements;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatSpinner;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.org.cyrifen.geetpublic.R;
import in.org.cyrifen.geetpublic.db.controller.AttributeMasterController;
import in.org.cyrifen.geetpublic.db.controller.AttributeMasterLangRelationController;
import in.org.cyrifen.geetpublic.db.controller.UserController;
import in.org.cyrifen.geetpublic.db.model.AttributeMaster;
import in.org.cyrifen.geetpublic.db.model.AttributeMasterLangRelation;
import in.org.cyrifen.geetpublic.utils.SpinnerBinder;
import in.org.cyrifen.geetpublic.utils.ZUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ZSpinner extends AppCompatSpinner implements Element
{
    /**
     * Heading drawn over the box border. It stays null with the one-argument constructor, and then
     * setTitle does nothing and no placeholder is added.
     */
    private TextView tvTitle;
    /**
     * Holds the container passed to the constructor only until createUI adds the frame to it;
     * afterwards it points at the inner bordered LinearLayout.
     */
    private ViewGroup parentLayout;
    private String title;
    private String key;
    private String value;
    private String defaultText;
    private String displayText;
    private String dataType;
    private int zid;
    private Context context;

    /**
     * Backing list of the adapter, created lazily by getData while the adapter is built, so later
     * methods that use the field directly find it non-null.
     */
    private ArrayList<SpinnerBinder<String, String>> data;
    ArrayAdapter<SpinnerBinder<String, String>> adapter;

    public ZSpinner(Context context)
    {
        super(context);
        this.context = context;
        // Fields declared on an interface are static, so every spinner shares this one
        // Element.layoutParams object.
        this.setLayoutParams(layoutParams);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, getData());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.setAdapter(adapter);
    }

    public ZSpinner(Context context, ViewGroup parent, int id)
    {
        super(context);
        // The margin is set on the shared params object, which createUI also gives to the
        // spinner's background layout.
        this.layoutParams.setMargins(0, 0, ZUtility.getPxFromDp(context, 15), 0);
        this.setLayoutParams(layoutParams);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, getData());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.setAdapter(adapter);

        parentLayout = parent;
        this.context = context;
        this.zid = id;
        // createUI must run before setParameters, because setTitle only shows the title and adds
        // the placeholder once tvTitle exists.
        createUI();
        setParameters();
    }


    /**
     * Nests the views as FrameLayout, then a bordered vertical LinearLayout, then a RelativeLayout
     * with the spinner background, then this spinner. The title is added to the FrameLayout after
     * the LinearLayout so it draws on top. Its white background and the LinearLayout's top margin
     * let it sit across the top border.
     */
    private void createUI() {
        int bottomPadding = getResources().getDimensionPixelSize(R.dimen.dynamicUILayoutPaddingBottom);
        //create a frameLayout
        FrameLayout frameLayout = new FrameLayout(context);
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        frameLayout.setLayoutParams(frameLayoutParams);

        //Create linear Layout

        LinearLayout linearLayout = new LinearLayout(context);
        FrameLayout.LayoutParams linearLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        linearLayoutParams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.dynamicUILayoutTopMargin), 0, 0);
        linearLayout.setLayoutParams(linearLayoutParams);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackground(ContextCompat.getDrawable(context,R.drawable.border_layout));
        linearLayout.setPadding(getResources().getDimensionPixelSize(R.dimen.dynamicUILayoutPaddingLeftAndTop), getResources().getDimensionPixelSize(R.dimen.dynamicUILayoutPaddingLeftAndTop), 0, bottomPadding);

        RelativeLayout spinnerBackground = new RelativeLayout(context);
        spinnerBackground.setLayoutParams(Element.layoutParams);
        spinnerBackground.setBackground(ContextCompat.getDrawable(context,R.drawable.bg_spinner));
        spinnerBackground.addView(this);
        linearLayout.addView(spinnerBackground);



        frameLayout.addView(linearLayout);

        //Create text View - Heading
        tvTitle = new TextView(context);
        FrameLayout.LayoutParams textLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        textLayoutParams.setMargins(
                getResources().getDimensionPixelSize(R.dimen.dynamicUILayoutHeadingMarginLeft),
                getResources().getDimensionPixelSize(R.dimen.groupLayoutMarginTop),
                0, 0);
        tvTitle.setBackground(ContextCompat.getDrawable(context,R.color.colorWhite));
        tvTitle.setLayoutParams(textLayoutParams);
        // Gives the heading the same horizontal padding as the box's bottom padding.
        tvTitle.setPadding(bottomPadding, 0, bottomPadding, 0);

        frameLayout.addView(tvTitle);

        parentLayout.addView(frameLayout);
        this.parentLayout = linearLayout;
    }

    /**
     * Looks up the attribute row whose id equals zid; an unknown id is only logged, which leaves
     * the spinner with no title and no items. When a row exists for both this id (f_id) and the
     * user's language (l_id), its name and possible values replace the base ones.
     */
    private void setParameters()
    {
        AttributeMaster attribute = new AttributeMaster();
        HashMap<String, String> condition = new HashMap<>();
        condition.put("id", String.valueOf(zid));
        ArrayList<AttributeMaster> attributeMasters = AttributeMasterController.getInstance().select(condition);
        if (attributeMasters.size() <= 0)
        {
            Log.i(ZUtility.TAG, "Invalid zid "+ zid);
        }
        else
        {
            attribute = attributeMasters.get(0);
            // Read before the language override, so the base-language entries become item values
            // while the override supplies the shown labels.
            String possibleValues = attribute.getPossibleValues();
            HashMap<String, String> conditionForLangRelation = new HashMap<>();
            conditionForLangRelation.put("f_id", String.valueOf(zid));
            conditionForLangRelation.put("l_id", String.valueOf(UserController.getLanguageId()));

            ArrayList<AttributeMasterLangRelation> attributeMasterLangRelations = AttributeMasterLangRelationController.getInstance().select(conditionForLangRelation);
            if (attributeMasterLangRelations.size() > 0)
            {
                AttributeMasterLangRelation attributeMasterLangRelation = attributeMasterLangRelations.get(0);
                attribute.setName(attributeMasterLangRelation.getName());
                attribute.setPossibleValues(attributeMasterLangRelation.getPossibleValues());
            }

            setTitle(attribute.getName());
            // Example: base values "Yes,No" with language values "Ha,Na" give items (0, Select
            // Title), (Yes, Ha) and (No, Na), so getValue returns Yes or No in any language.
            setValue(possibleValues, attribute.getPossibleValues());
            setDataType(attribute.getDataType());
        }

    }

    public String getDisplayText() {
        return this.displayText;
    }

    public void setDisplayText(String value) {
        displayText = value;
    }

    private ArrayList<SpinnerBinder<String, String>> getData()
    {
        if(data == null)
        {
            data=new ArrayList<>();
        }
        return data;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Capitalizes the text through ZUtility, shows it, and appends a placeholder item with value
     * "0" and label "Select " plus the title. Each call appends another placeholder, so the
     * placeholder lands at position 0 only when this runs once, before any choices are added.
     */
    public void setTitle(String value)
    {
        if (tvTitle != null)
        {
            String title=ZUtility.capitalize(value);
            tvTitle.setTextColor(ContextCompat.getColor(context,R.color.colorBlack));
            tvTitle.setText(title);

            getData().add(new SpinnerBinder<>("0", "Select "+title));
            adapter.notifyDataSetChanged();

            this.title = title;
        }
    }

    public String getValue() {
        // Returns null when the placeholder or nothing is selected; otherwise it returns the
        // trimmed value of the item.
        return getSelectedItemPosition() <= 0 ? null : ((SpinnerBinder<String, String>) getSelectedItem()).getValue().trim();
    }

    /**
     * Splits both strings on commas and pairs them by index, with the key entry as item value and
     * the value entry as label. The loop runs over the label count, so the key list needs at least
     * as many entries. String.split drops trailing empty entries.
     */
    public void setValue(String key, String value)
    {
        String[] k = key.split(",");
        String[] v = value.split(",");
        for(int i = 0; i < v.length; i++)
        {
            data.add(new SpinnerBinder<String, String>(k[i], v[i]));
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Same pairing as the comma version, but String.split treats delimiter as a regular
     * expression, so characters such as | or . must be escaped.
     */
    public void setValue(String key, String value, String delimiter)
    {
        String[] k = key.split(delimiter);
        String[] v = value.split(delimiter);
        for(int i = 0; i < v.length; i++)
        {
            data.add(new SpinnerBinder<String, String>(k[i], v[i]));
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setValue(String value)
    {
        List<String> valueList = Arrays.asList(value.split(","));
        for(String data : valueList)
        {

        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Appends the given items after any existing ones, including the placeholder.
     */
    public void setValue(ArrayList<SpinnerBinder<String, String>> mydata)
    {
        data.addAll(mydata);
        adapter.notifyDataSetChanged();
    }

    public String getKey() {
        return key;
    }

    public void setKey(String value) {
        key = value;
    }

    public String getDefaultText() {
        return defaultText;
    }

    /**
     * Remembers the text so resetToDefault can return to it, then selects the matching item.
     */
    public void setDefaultText(String value) {
        defaultText = value;

        checkSpinner(defaultText);
    }

    /**
     * Selects the first item whose trimmed value, not its label, equals subText ignoring case.
     * With no match the current selection is kept, and a null subText matches nothing.
     */
    private void checkSpinner(String subText)
    {
        int pos = getSelectedItemPosition();

        int count = getAdapter().getCount();

        for (int i = 0; i < count; i++)
        {
            SpinnerBinder<String, String> spinnerBinder = (SpinnerBinder<String, String>) getItemAtPosition(i);
            if (spinnerBinder.getValue().trim().equalsIgnoreCase(subText))
            {
                pos=i;
                break;
            }
        }

        this.setSelection(pos);
    }

    public int getZID() {
        return this.zid;
    }

    public void setZID(int id) {
        this.zid = id;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String value) {
        dataType = value;
    }

    /**
     * Returns to the last default or filled text, or to the placeholder at position 0 when none
     * was set.
     */
    public void resetToDefault() {
        if (defaultText != null) {
            setDefaultText(defaultText);
        } else {
            setSelection(0);
        }
    }

    /**
     * Unlike getValue, this returns the untrimmed value and gives "0" for the placeholder. It
     * needs a selected item, since getSelectedItem is null on an empty spinner.
     */
    public String getSelected(){

        SpinnerBinder<String, String> spinnerBinder = (SpinnerBinder<String, String>) this.getSelectedItem();
        return spinnerBinder.getValue();

    }

    @Override
    public void fillValue(String value)
    {
        // Also stored as the default text, so resetToDefault reselects this value later.
        defaultText = value;
        if (value == null)
        {
            setSelection(0);
        }
        else
        {
            checkSpinner(value.trim());
        }
    }

    public void clear()
    {
        setSelection(0);
    }

    public void setEnabled(boolean value)
    {
        super.setEnabled(value);
    }

    public boolean isEnabled()
    {
        return super.isEnabled();
    }

    /**
     * Shows a toast only for a non-null message; null changes nothing, since the spinner keeps no
     * error state.
     */
    public void setError(String str)
    {
        if (str != null)
        {
            ZUtility.showToast(context, str);
        }
    }

    public void focus()
    {
        requestFocus();
    }

}
