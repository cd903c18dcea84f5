/*
 * Abstract base for form fields, built on a FrameLayout. When created from XML it reads formIcon,
 * lets the subclass parse its own attributes, then inflates the subclass layout and adds it as a
 * child. Subclasses supply the layout id, the attribute parsing and the view binding, in that call
 * order.
 */
package top.onehundred.onelib.form;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import top.onehundred.onelib.R;

public abstract class FormView extends FrameLayout {

    private String title;//标题
    private int icon;
    private String fieldName;//字段tag
    private String defaultValue;
    private String suffix;//单位
    private boolean readOnly;
    private boolean require;

    public FormView(@NonNull Context context) {
        super(context);
        // This path skips initAttrs, so subclasses see only their default field values in
        // initView.
        loadView(context);
    }

    public FormView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FormView);
        // icon stays -1 when formIcon is not set.
        icon = ta.getResourceId(R.styleable.FormView_formIcon, -1);
        ta.recycle();
        // Runs before loadView so subclass attribute values exist when initView applies them; it
        // is called from this constructor, before any subclass field initializers run.
        initAttrs(context, attrs);
        loadView(context);
    }

    void loadView(Context context) {
        // attachToRoot is false so the root gets layout params from this FrameLayout without being
        // attached; addView then attaches it after initView.
        View view = LayoutInflater.from(context).inflate(getLayoutId(), this, false);
        initView(view);
        addView(view);
    }

    abstract int getLayoutId();

    abstract void initAttrs(Context context, AttributeSet attrs);

    abstract void initView(View view);
}
