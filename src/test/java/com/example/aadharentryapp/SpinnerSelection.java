package com.example.aadharentryapp;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.widget.AbsSpinner;
import android.widget.SpinnerAdapter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAdapterView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

// Robolectric's own AbsSpinner shadow calls the selection listener at once on every setSelection, even to
// the same item; a phone tells the listener after layout, and only of a change. The entry screens' mode
// listener sets the mode back to its first item, which under that shadow calls itself without end.
@Implements(AbsSpinner.class)
public class SpinnerSelection extends ShadowAdapterView<SpinnerAdapter> {
    @RealObject
    AbsSpinner spinner;

    @Implementation
    protected void setSelection(int position) {
        reflector(Real.class, spinner).setSelection(position);
    }

    @ForType(AbsSpinner.class)
    interface Real {
        @Direct
        void setSelection(int position);
    }
}
