package in.org.cyrifen.geetpublic.utils;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

/**
 * Tag handler for Html.fromHtml below API 24: a list item it does not know starts on a new line.
 */
public class UITagHandler implements Html.TagHandler {
    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        // Only an opening li adds the line break. Closing tags and other unknown tags leave the
        // text unchanged.
        if (opening && tag.equalsIgnoreCase("li")) {
            output.append("\n");
        }
    }
}
