// Stand-in for the uz.shift.colorpicker library's OnColorChangedListener: told the colour a
// LineColorPicker has just had selected.
package uz.shift.colorpicker;

public interface OnColorChangedListener {

    void onColorChanged(int color);
}
