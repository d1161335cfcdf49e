/*
 * Keeps at most one RadioButton checked among all RadioButtons at any depth inside this
 * LinearLayout, not only its direct children. Buttons are wired when their branch is added or
 * after inflation: each gets an id if it has none and shares childListener, which records the new
 * checkedId and unchecks the previous button. The flag protectFromCheckedChange silences
 * childListener during this class's own setChecked calls, and the outside listener hears every
 * change of checkedId.
 */
package com.zenvirix.jiubaihui.base.setting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * 单选组：和 RadioGroup 一样只能选中一个，但单选按钮可以放在子布局里（任意层级）
 */
public class MyRadioGroup extends LinearLayout {

    /** 选中变化监听，checkedId 为选中按钮的id */
    public interface OnCheckedChangeListener {
        void onCheckedChanged(int checkedId);
    }

    /**
     * The only selection state; View.NO_ID means none, and the button itself is found again with
     * findViewById.
     */
    private int checkedId = View.NO_ID;
    /**
     * Set around this class's own setChecked calls so childListener ignores them.
     */
    private boolean protectFromCheckedChange = false;
    private OnCheckedChangeListener onCheckedChangeListener;
    private final CompoundButton.OnCheckedChangeListener childListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (protectFromCheckedChange) {
                return;
            }
            if (isChecked) {
                setCheckedId(buttonView.getId());
            } else if (buttonView.getId() == checkedId) {
                // 已选中的按钮不能被直接取消
                protectFromCheckedChange = true;
                buttonView.setChecked(true);
                protectFromCheckedChange = false;
            }
        }
    };

    public MyRadioGroup(Context context) {
        super(context);
    }

    public MyRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // All ViewGroup addView overloads end here, so radios anywhere in the added branch are
        // wired; radios added later inside a nested ViewGroup are not.
        attachRadios(child);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            attachRadios(getChildAt(i));
        }
    }

    /**
     * 给子布局中的所有单选按钮设置监听，保证只选中一个
     */
    private void attachRadios(View view) {
        if (view instanceof RadioButton) {
            RadioButton button = (RadioButton) view;
            if (button.getId() == View.NO_ID) {
                button.setId(View.generateViewId());
            }
            button.setOnCheckedChangeListener(childListener);
            // If two buttons start checked, the later one found wins, because setCheckedId
            // unchecks the earlier.
            if (button.isChecked()) {
                setCheckedId(button.getId());
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                attachRadios(group.getChildAt(i));
            }
        }
    }

    /**
     * 选中指定id的按钮
     */
    public void check(int id) {
        if (id == checkedId) {
            return;
        }
        // setChecked(true) fires childListener, which updates checkedId and notifies; NO_ID, or an
        // id naming no RadioButton in this tree, falls through to clearCheck.
        if (id != View.NO_ID) {
            View view = findViewById(id);
            if (view instanceof RadioButton) {
                ((RadioButton) view).setChecked(true);
                return;
            }
        }
        clearCheck();
    }

    /**
     * 清除选中
     */
    public void clearCheck() {
        if (checkedId != View.NO_ID) {
            setChildChecked(checkedId, false);
        }
        checkedId = View.NO_ID;
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(checkedId);
        }
    }

    public int getCheckedRadioButtonId() {
        return checkedId;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.onCheckedChangeListener = listener;
    }

    private void setCheckedId(int id) {
        if (id == checkedId) {
            return;
        }
        // Trace, A checked and B tapped: checkedId is still A here, so A is unchecked under the
        // guard, then checkedId becomes B and the listener gets B. Unguarded, A's listener would
        // see its id still current and re-check it.
        if (checkedId != View.NO_ID) {
            setChildChecked(checkedId, false);
        }
        checkedId = id;
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(id);
        }
    }

    private void setChildChecked(int id, boolean checked) {
        View view = findViewById(id);
        if (view instanceof RadioButton) {
            protectFromCheckedChange = true;
            ((RadioButton) view).setChecked(checked);
            protectFromCheckedChange = false;
        }
    }
}
