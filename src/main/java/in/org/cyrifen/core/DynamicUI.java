/*
 * Builds one form input for an attribute, appends it to a shared element list and returns it. In
 * card mode the input is always a text field. Otherwise the attribute master lookup gives the
 * element type, which picks an edit text, a radio group or a spinner. A radio group for the gender
 * attribute gets a listener that scans the same list for the pregnancy element. That element is
 * therefore reached even if it is added to the list after the group.
 */
package in.org.cyrifen.core;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.IdRes;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import in.org.cyrifen.geetpublic.db.controller.AttributeMasterController;
import in.org.cyrifen.geetpublic.elements.Element;
import in.org.cyrifen.geetpublic.elements.ZEditText;
import in.org.cyrifen.geetpublic.elements.ZRadioButton;
import in.org.cyrifen.geetpublic.elements.ZRadioGroup;
import in.org.cyrifen.geetpublic.elements.ZSpinner;
import in.org.cyrifen.geetpublic.utils.ZUtility;

import java.util.ArrayList;

public class DynamicUI {


    /**
     * Returns null, with nothing added to elements, when the lookup gives no type or a type string
     * that matches none of the three cases.
     */
    public static Element addViewToLayout(final Context context, final ArrayList<Element> elements, final ViewGroup parentLayout, final int attrId, boolean isCard) {
        Element element = null;
        String type = null;
        // Card mode skips the attribute lookup entirely, so attrId only reaches the ZEditText
        // constructor here.
        if(isCard) {
            type = "textfield";
        }else {
            type = AttributeMasterController.getInstance().getElementType(attrId);

            if (type == null){
                Log.i(ZUtility.TAG, "ui element is null");
                return element;
            }
        }

        // A String switch compares exactly, so a type such as "Radio" differing only in case
        // matches no case and leaves element null.
        switch (type) {
            case "textfield":
                ZEditText zEditText = new ZEditText(context, parentLayout, attrId, isCard);
                elements.add(zEditText);
                element = zEditText;
                break;
            case "radio":
                final ZRadioGroup zRadioGroup = new ZRadioGroup(context, parentLayout, attrId);
                elements.add(zRadioGroup);
                // The gender attribute toggles whether the pregnancy attribute can be filled in
                if (attrId == ZUtility.GENDER_ATTRIBUTE_ID) {
                    // The listener keeps a reference to the caller's list, not a copy, so it sees
                    // elements added after this call.
                    zRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                            Log.i(ZUtility.TAG, "I am setting checkbox");
                            // The checked button is found through the activity, so context must be
                            // an Activity or this cast throws ClassCastException; a null result
                            // skips any change.
                            ZRadioButton rdBtn = (ZRadioButton) ((Activity) context).findViewById(checkedId);
                            if (rdBtn != null) {
                                String val = rdBtn.getValue();
                                // Choosing male clears the pregnancy attribute and disables
                                // it. Female clears it and enables it again. Any other value
                                // leaves it unchanged.
                                if (val.equalsIgnoreCase(ZUtility.MALE_TEXT)) {
                                    for (Element element : elements) {
                                        if (element.getZID() == ZUtility.PREGNANT_ATTRIBUTE_ID) {
                                            element.clear();
                                            element.setEnabled(false);
                                        }
                                    }

                                } else if (val.equalsIgnoreCase(ZUtility.FEMALE_TEXT)) {
                                    for (Element element : elements) {
                                        if (element.getZID() == ZUtility.PREGNANT_ATTRIBUTE_ID) {
                                            element.clear();
                                            element.setEnabled(true);
                                        }
                                    }
                                }
                            }

                        }
                    });

                }

                element = zRadioGroup;
                break;
            case "select":
                ZSpinner zSpinner = new ZSpinner(context, parentLayout, attrId);
                elements.add(zSpinner);
                element = zSpinner;
                break;

        }
            // Still null here when the type matched no case.
            return element;
        }

    }
