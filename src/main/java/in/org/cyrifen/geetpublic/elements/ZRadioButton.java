package in.org.cyrifen.geetpublic.elements;

import android.content.Context;
import android.widget.RadioButton;

/**
 * Radio button that carries a value beside its label, so a translated label keeps its English key.
 */
public class ZRadioButton extends RadioButton {
	private String value;

	public ZRadioButton(Context context) {

		super(context);
	}

	public String getValue() {

		return value;
	}

	public void setValue(String value) {

		this.value = value;
	}
}
