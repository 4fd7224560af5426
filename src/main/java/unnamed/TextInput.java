/*
 * EditText that always reports itself editable and a text editor, so an input method can connect
 * to it.
 */
package unnamed;

import android.content.Context;
import android.widget.EditText;

public final class TextInput extends EditText {

    @Override
    protected final boolean getDefaultEditable() {
        return true;
    }

    @Override
    public final boolean onCheckIsTextEditor() {
        return true;
    }

    protected TextInput(Context context) {
        super(context);
    }
}
