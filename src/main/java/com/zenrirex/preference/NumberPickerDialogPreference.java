/*
 * Edits an integer preference, stored as a string, in a dialog: a NumberPicker on API 11 and
 * later, a text field before that. setValue clamps to the limits and persists and notifies only
 * when the value changes. The min and max setters re-clamp the current value. onDialogClosed reads
 * the picker or checks the typed text, asks the change listener, then stores the value. SavedState
 * carries the limits and the value across instance-state saves.
 */
package com.zenrirex.preference;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.DialogPreference;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.zenrirex.util.UiUtils;
import com.zenrirex.R;

/**
 * A {@link DialogPreference} implementation that uses a {@link NumberPicker} as it's dialog contents.
 */
public class NumberPickerDialogPreference extends DialogPreference {
  private NumberPicker numberPicker;
  EditText editText;

  private int minValue;
  // No upper limit until the caller sets one, so a value read when the entry is attached survives
  // until its limits are set.
  private int maxValue = Integer.MAX_VALUE;
  private int value;

  @Override
  protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
    if (restorePersistedValue) {
      // A missing persisted value reads as "0", which setValue then clamps into range.
      String pref = getPersistedString("0");
      setValue(Integer.valueOf(pref));
    } else {
      setValue(Integer.valueOf((String)defaultValue));
    }
  }

  @Override
  protected Object onGetDefaultValue(TypedArray a, int index) {
    // Kept as a string so it matches the string form that setValue persists.
    return a.getString(index);
  }

  @Override
  protected void onBindDialogView(View view) {

    super.onBindDialogView(view);

    TextView text = (TextView) view.findViewById(R.id.text_dialog_message);

    if (TextUtils.isEmpty(getDialogMessage())) {
      text.setVisibility(View.GONE);
    } else {
      text.setText(getDialogMessage());
    }

    // NumberPicker needs API 11. Older devices get the EditText, whose input is checked when the
    // dialog closes.
    if (Build.VERSION.SDK_INT >= 11) {
      numberPicker = (NumberPicker) view.findViewById(R.id.number_picker);
      numberPicker.setMinValue(minValue);
      numberPicker.setMaxValue(maxValue);
      numberPicker.setValue(value);
    } else {

      editText = (EditText) view.findViewById(R.id.number_picker_et);
      editText.setText(Integer.toString(value));

      // Posted so that focus and the end-of-text cursor are set after the view is attached.
      editText.post(new Runnable() {

        @Override
        public void run() {

          editText.requestFocus();
          final int lastPos = editText.getText().toString().length();
          editText.setSelection(lastPos, lastPos);
        }
      });

    }



  }

  public int getMinValue() {
    return minValue;
  }

  public void setMinValue(int minValue) {
    this.minValue = minValue;
    // For example, with value 3, setMinValue(5) stores and persists 5.
    setValue(Math.max(value, this.minValue));
  }

  public int getMaxValue() {
    return maxValue;
  }

  public void setMaxValue(int maxValue) {
    this.maxValue = maxValue;
    setValue(Math.min(value, this.maxValue));
  }

  public int getValue() {
    return value;
  }

  public void setValue(int value) {
    // For example, with min 1 and max 10, setValue(15) stores 10 and setValue(-2) stores 1. If max
    // is below min, min wins because it is applied last.
    value = Math.max(Math.min(value, maxValue), minValue);
    if (value != this.value) {
      this.value = value;
      persistString(Integer.toString(value));
      notifyChanged();
    }
  }

  @SuppressLint("NewApi")
  @Override
  protected void onDialogClosed(boolean positiveResult) {
    super.onDialogClosed(positiveResult);

    if (positiveResult) {

      int value = 0;
      boolean valueValid = true;

      if (Build.VERSION.SDK_INT >= 11) {
        // Clearing focus commits text typed into the picker's own field before getValue reads it.
        numberPicker.clearFocus();
        value = numberPicker.getValue();
      } else {
        try {

          value = Integer.valueOf(editText.getText().toString());

          // Typed input that is out of range or does not parse is rejected with a message showing
          // the limits, not clamped.
          if (value <  minValue || value > maxValue) {
            valueValid = false;
          }

        } catch (NumberFormatException err) {
          valueValid = false;
        }

        if (!valueValid) {
          UiUtils.showDialog(getContext(), null,
              String.format(getContext().getString(R.string.rblib_number_outside_limit), minValue, maxValue),
              getContext().getString(android.R.string.ok));
        }
          
        
      }
      // The listener sees the value as a string, matching the persisted form, and can veto the
      // change.
      if (valueValid && callChangeListener(Integer.toString(value))) {
        setValue(value);
      }
    }
  }

  @Override
  protected Parcelable onSaveInstanceState() {
    final Parcelable superState = super.onSaveInstanceState();
    final SavedState state = new SavedState(superState);
    state.minValue = getMinValue();
    state.maxValue = getMaxValue();
    state.value = getValue();
    return state;
  }

  @Override
  protected void onRestoreInstanceState(Parcelable state) {
    if (state == null || !state.getClass().equals(SavedState.class)) {
      // Didn't save state for us in onSaveInstanceState
      super.onRestoreInstanceState(state);
      return;
    }

    SavedState myState = (SavedState) state;
    // Limits are restored before the value so that setValue clamps against the saved range. For
    // example, min 5, max 20 and value 7 end at 7. Each setter may also persist.
    setMinValue(myState.minValue);
    setMaxValue(myState.maxValue);
    setValue(myState.value);
    super.onRestoreInstanceState(myState.getSuperState());
  }

  public NumberPickerDialogPreference(Context context, AttributeSet attrs) {
    super(context, attrs);
    setDialogLayoutResource(R.layout.rblib_number_picker_dialog);
  }

  static class SavedState extends BaseSavedState {
    int minValue;
    int maxValue;
    int value;

    public SavedState(Parcel source) {
      super(source);
      // Fields are read in the same order writeToParcel writes them: min, max, value.
      minValue = source.readInt();
      maxValue = source.readInt();
      value = source.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      super.writeToParcel(dest, flags);
      dest.writeInt(minValue);
      dest.writeInt(maxValue);
      dest.writeInt(value);
    }

    public SavedState(Parcelable superState) {
      super(superState);
    }

    /**
     * Android reads this static CREATOR to rebuild SavedState from a parcel.
     */
    public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator();
  }

}
