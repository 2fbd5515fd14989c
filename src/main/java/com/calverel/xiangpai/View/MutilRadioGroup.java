/*
 * Keeps one RadioButton checked among all buttons found anywhere below this layout. Each added
 * child is walked depth-first, and its RadioButtons are recorded in a list. Each button gets a
 * checked-change listener that routes a new check into check, which unchecks every other recorded
 * button and then tells the group's listener the id.
 */
package com.calverel.xiangpai.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

/**
 * A radio group whose buttons may sit in nested rows (the single-choice questions put their options
 * into horizontal LinearLayouts): checking one button unchecks the others and reports its id.
 */
public class MutilRadioGroup extends LinearLayout {

    /**
     * Buttons in the order they were found, which is the index order of getChildButtonAt.
     */
    private final List<RadioButton> buttons = new ArrayList<>();
    private OnCheckedChangeListener listener;
    /**
     * True while check unchecks the others, so callbacks fired during that loop do nothing.
     */
    private boolean updating;

    public MutilRadioGroup(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public MutilRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // The other addView overloads, inflation included, end in this one, so every child passes
        // through collect.
        super.addView(child, index, params);
        collect(child);
    }

    private void collect(View view) {
        if (view instanceof RadioButton) {
            RadioButton button = (RadioButton) view;
            buttons.add(button);
            // Buttons added while the group is disabled are disabled to match.
            if (!isEnabled()) {
                button.setEnabled(false);
            }
            button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked && !updating) {
                        check((RadioButton) buttonView);
                    }
                }
            });
            // A button already checked in the layout takes over, so when several are checked the
            // last one found stays checked; the listener hears it only if it was set before the
            // child was added.
            if (button.isChecked()) {
                check(button);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i));
            }
        }
    }

    private void check(RadioButton checked) {
        updating = true;
        for (RadioButton button : buttons) {
            if (button != checked) {
                button.setChecked(false);
            }
        }
        // The listener is told after the loop, once only the checked button remains checked.
        updating = false;
        if (listener != null) {
            listener.onCheckedChanged(this, checked.getId());
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only recorded buttons follow the enabled state.
        super.setEnabled(enabled);
        for (RadioButton button : buttons) {
            button.setEnabled(enabled);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    public int getChildButtonCount() {
        return buttons.size();
    }

    public RadioButton getChildButtonAt(int index) {
        return buttons.get(index);
    }

    /**
     * Told the id of the button that was checked.
     */
    public interface OnCheckedChangeListener {
        void onCheckedChanged(MutilRadioGroup group, int checkedId);
    }
}
