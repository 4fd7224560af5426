/*
 * Android layout that places a native EditText over an in-game InputField so the user can type
 * into it. setupField copies the field's text, hint, size and input limits into the EditText and
 * places it at the field's render position, offset by the EditText's padding so the text lines up.
 * Enter, or a touch that no child handles, commits the text back to the field, but only when the
 * field accepts its length; Back closes without committing. Closing removes the views, hides the
 * overlay and notifies MainActivity through closeEdit.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.AbsoluteLayout;
import android.widget.EditText;

import com.g2m.ge.android.engine.MainActivity;

import java.util.Vector;

public final class EditOverlay extends AbsoluteLayout {
	EditText editText;
	private InputField field;

	private EditOverlay(Context context)
    {
        super(context);
        setFocusable(true);
    }

	public EditOverlay(Context context, Bitmap bkgnd, InputField field)
    {
        this(context);

        if(bkgnd != null)
        {
            setBackgroundDrawable(new BitmapDrawable(bkgnd));
        }
        setupField(field);
    }

    private void commit()
    {
        Logger2.logInfo(this, "fired finish");
        String newtext = editText.getText().toString();
        // When the length is rejected the overlay stays open, so the user can keep editing.
        if (field.isLengthValid(newtext))
        {
            field.setText(newtext);
            field.fireChangeEvent();
            close();
        }
    }

    private void setupField(InputField fld)
    {
        field = fld;
        editText = new TextInputField(this, getContext());

        editText.setFocusable(true);
        editText.setSingleLine();

        editText.setTextSize(field.getFont().getDescent());
        editText.setText(field.getText());
        String hint = field.getHint();
        if(hint != null)
        {
            editText.setHint(hint);
        }

        // The filters are collected first because setFilters takes the whole array at once. A max
        // length of 0 or less means no length filter is added.
        Vector filters = new Vector();

        if(field.getMaxLength() > 0)
        {
            filters.add(new InputFilter.LengthFilter(field.getMaxLength()));
        }
        if(field.isCapsLock())
        {
            filters.add(new InputFilter.AllCaps());
        }
        if(field instanceof TextFormatter)
        {
            filters.add(new InputFilterAdapter(this, (TextFormatter)field));
        }

        if(filters.size() > 0)
        {
            InputFilter[] filterlist = new InputFilter[filters.size()];
            for(int i = 0; i < filterlist.length; i++)
            {
                filterlist[i] = (InputFilter)filters.get(i);
            }
            editText.setFilters(filterlist);
        }

        Point3D position = field.getRenderTransform(null);
        // A max width of 0 or less falls back to the field's current width.
        int width = field.getMaxWidth();
        if(width <= 0)
        {
            width = field.getWidth();
        }

        int ascent = field.getFont().getAscent();
        int padLeft = editText.getPaddingLeft();
        int padRight = editText.getPaddingRight();
        int padTop = editText.getPaddingTop();
        int padBottom = editText.getPaddingBottom();

        // The box is widened by the padding on both sides and shifted up and left by the leading
        // padding, so the text starts where the field draws it. For example, a field at (100, 50)
        // with padding 8 gives a box at (92, 42). The height covers only the font ascent plus
        // padding.
        LayoutParams params = new AbsoluteLayout.LayoutParams(width + padLeft + padRight,
                ascent + padTop + padBottom, position.x - padLeft, position.y - padTop);
        editText.setLayoutParams(params);

        addView(editText);
    }

    private void close()
    {
        removeAllViews();
        clearFocus();
        setVisibility(GONE);
        ((MainActivity) getContext()).closeEdit();
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent ev)
    {
        // Keys that the EditText consumes, such as typed characters, return here and never reach
        // the Back and Enter cases.
        if(super.dispatchKeyEvent(ev))
        {
            return true;
        }

        int keyCode = ev.getKeyCode();

        switch(keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                close();
                return false;

            case KeyEvent.KEYCODE_ENTER:
                commit();
                return false;
        }

        return false;
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event)
    {
        // A touch that no child consumes, such as one outside the EditText, is treated as
        // confirming the edit.
        if(super.dispatchTouchEvent(event))
        {
            return true;
        }

        commit();

        return false;
    }

    @Override
    protected final void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        // Both actions are posted with delays rather than run directly: focus after 50 ms, then
        // the press release after 100 ms.
        postDelayed(new FocusRunnable(this), 50);
        postDelayed(new ReleasePressRunnable(this), 100);
    }

    @Override
    public final boolean onCheckIsTextEditor()
    {
        return true;
    }

}
