/*
 * Common contract for the dynamic form widgets such as ZEditText and ZRadioGroup, so form code can
 * set, fill, read, clear, reset, enable and focus any field through one type.
 */
package in.org.cyrifen.geetpublic.elements;

import android.view.ViewGroup;
import android.widget.LinearLayout;

public interface Element {

	/**
	 * Interface fields are implicitly static final, so every implementer shares this one mutable
	 * object; a setMargins call from any constructor changes it for all views using it.
	 */
	LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);

	void setZID(int id);

	String getKey();

	void setKey(String key);

	int getZID();

	String getTitle();

	void setTitle(String title);

	String getDefaultText();

	void setDefaultText(String defaultText);

	String getValue();

	void setValue(String value);

	String getDataType();

	void setDataType(String type);

	void resetToDefault();

	void setError(String error);

	String getDisplayText();

	void setDisplayText(String displayText);

	void fillValue(String value);

	void clear();

	boolean isEnabled();

	void setEnabled(boolean isEnabled);

	void focus();

	void setVisibility(int visibility);

}
