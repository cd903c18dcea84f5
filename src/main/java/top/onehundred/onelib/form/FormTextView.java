/*
 * Form field whose layout holds an EditText; the android:inputType XML attribute is read while the
 * base class is still constructing, then applied to that EditText once the layout is inflated.
 */
package top.onehundred.onelib.form;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import top.onehundred.onelib.R;

public class FormTextView extends FormView {

    int inputType;
    EditText editText;

    public FormTextView(@NonNull Context context) {
        super(context);
    }

    public FormTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    int getLayoutId() {
        return R.layout.form_text_view;
    }

    @Override
    void initAttrs(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FormTextView);
        // Falls back to TYPE_NULL when the attribute is absent; the context-only constructor never
        // calls initAttrs, so inputType then keeps 0, which is also TYPE_NULL.
        inputType = ta.getInt(R.styleable.FormTextView_android_inputType, InputType.TYPE_NULL);
        ta.recycle();
    }

    @Override
    void initView(View view) {
        editText = view.findViewById(R.id.et_form);
        editText.setInputType(inputType);

    }
}
