package com.sydabex.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Class này dùng để tạo và set các giá trị cho Window title.<p>
 * -------------------------------------------------------------------<p>
 * icon: ảnh ở bên phải Window title.<br>
 * header: ảnh nằm ở bên trái Window title.<br>
 * title: Tiêu đề hiển thị ở giữa của Window title.<br>
 * -------------------------------------------------------------------
 *
 */

public abstract class AbsCustomWindowTitle extends Activity {

	/**
	 * These views stay null until onCreate has run, so every setter below fails if called earlier.
	 */
	private ImageView header;
	private ImageView icon;
	private TextView title;
	private LinearLayout title_bar;
	private ImageView iconBetween;

	/**
	 * Service này sử dụng cho mọi lớp kế thừa<br>
	 * Kiểm tra mảng( mảng này gồm 6 phần tử) sử dụng để xét giá trị Custom Title của lớp con<br>
	 * Lấy các resource id được thiết lập ở lớp kế thừa và gán cho việc lấy id ở View
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature must be requested before any content view is set, so subclasses
		// must call super.onCreate before their own setContentView.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		// This is called from onCreate, before the subclass's own onCreate body runs, so it must
		// not depend on state set there.
		int[] resId = getResId();
		// The order is fixed: title layout, title TextView, right ImageView, bar LinearLayout,
		// left ImageView, middle ImageView. A view of another type throws ClassCastException here.
		if (resId.length != 6) {
			throw new IllegalStateException("Must have 6 resId");
		}
		// setFeatureInt is dropped while the window has no decor, so the decor is installed first.
		getWindow().getDecorView();
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, resId[0]);
		title = (TextView) findViewById(resId[1]);
		icon = (ImageView) findViewById(resId[2]);
		title_bar = (LinearLayout) findViewById(resId[3]);
		header = (ImageView) findViewById(resId[4]);
		iconBetween = (ImageView) findViewById(resId[5]);
	}

	/**
	 * get resource id
	 * 
	 * @return resource id
	 */
	protected abstract int[] getResId();

	/**
	 * set icon ở bên trái layout window title.
	 * @param resourceId
	 *            : resourceId
	 */
	public void setImageIconLeft(int resourceId) {
		// Any color filter on the icon is dropped when the image changes. The middle icon setters
		// do not do this.
		header.clearColorFilter();
		header.setBackgroundResource(resourceId);
	}

	/**
	 * set drawable ở bên trái layout window title.
	 * @param drawable
	 *            : drawable
	 */
	public void setImageIconLeft(Drawable drawable) {
		header.clearColorFilter();
		header.setBackgroundDrawable(drawable);
	}

	/**
	 * set icon text ở bên phải layout window title.
	 * @param resourceId
	 *            : resource id
	 */
	public void setImageIconRight(int resourceId) {
		icon.clearColorFilter();
		icon.setBackgroundResource(resourceId);
	}

	/**
	 * set icon text ở bên phải layout window title
	 * @param drawable
	 */
	public void setImageIconRight(Drawable drawable) {
		icon.clearColorFilter();
		icon.setBackgroundDrawable(drawable);
	}

	/**
	 * SetTextTitle:set text cho Window Title
	 * @param title
	 *            : text
	 */
	public void setTextTitle(String title) {
		this.title.setText(title);
	}

	/**
	 * setImageIconBetween
	 * @param resourceId
	 *            : Hình ảnh bên ngoài,
	 */
	public void setImageIconBetween(int resourceId) {
		iconBetween.setBackgroundResource(resourceId);
	}

	/**
	 * setImageIconBetween :
	 * 
	 * @param drawable
	 *            : Hình ảnh bên ngoài,
	 */
	public void setImageIconBetween(Drawable drawable) {
		iconBetween.setBackgroundDrawable(drawable);
	}

	/**
	 * setBackgroundTitleBar(int red, int green, int blue): set bacground color cho title bar bằng mã màu
	 * @param red
	 *            : thành phần đỏ.
	 * @param green
	 *            : thành phần xanh lá.
	 * @param blue
	 *            : thành phần xanh dương.
	 */
	public void setBackgroundTitleBar(int red, int green, int blue) {
		// Components are meant to be 0 to 255 with alpha fixed at 255, for example rgb(255, 128,
		// 0) gives 0xFFFF8000.
		title_bar.setBackgroundColor(Color.rgb(red, green, blue));
	}

	/**
	 * set background cho title bar bằng Drawable.
	 * @param draw
	 *            : background.
	 */
	public void setBackgroundTitleBar(Drawable draw) {
		title_bar.setBackgroundDrawable(draw);
	}

	/**
	 * set background cho title bar bằng resourceId.
	 * @param resourceId
	 *            : background.
	 */
	public void setBackgroundTitleBar(int resourceId) {
		// This overload takes a resource id, not a color. Colors go through the three-int
		// overload.
		title_bar.setBackgroundResource(resourceId);
	}

	/**
	 * setOnClickIconLeft: cho phép ta có thể thay đổi viêc click vào icon header
	 * @param onclick
	 *            : OnClickListener.
	 */
	public void setOnClickIconLeft(View.OnClickListener onclick) {
		header.setOnClickListener(onclick);
	}

	/**
	 * setOnClickIconRight(View.OnClickListener onclick): gán sự kiện click cho icon bên phải
	 * @param onclick
	 *            : OnClickListener.
	 */
	public void setOnClickIconRight(View.OnClickListener onclick) {
		icon.setOnClickListener(onclick);
	}

	/**
	 * setVisibleImageLeft: đặt trạng thái hiển thị cho icon bên trái.
	 * @param visible
	 */
	public void setVisibleImageLeft(int visible) {
		// Expects View.VISIBLE, View.INVISIBLE or View.GONE.
		header.setVisibility(visible);
	}

	/**
	 * VisibleImageRight: đặt trạng thái hiển thị cho icon bên phải.
	 * @param visible
	 */
	public void setVisibleImageRight(int visible) {
		icon.setVisibility(visible);
	}
}
