package uz.shift.colorpicker;

public final class R {
	private R() {
	}

	public static final class attr {
		public static final int selectedColorIndex = 0x7f030207;
		public static final int orientation = 0x7f0301e0;
		public static final int colors = 0x7f03009e;

		private attr() {
		}

	}

	public static final class id {
		public static final int vertical = 0x7f080204;
		public static final int horizontal = 0x7f0800e5;

		private id() {
		}

	}

	public static final class styleable {
		public static final int[] LineColorPicker = {attr.colors, attr.orientation, attr.selectedColorIndex};
		public static final int LineColorPicker_colors = 0;
		public static final int LineColorPicker_orientation = 1;
		public static final int LineColorPicker_selectedColorIndex = 2;

		private styleable() {
		}

	}

}
