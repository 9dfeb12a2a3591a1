/*
 * A mutable pair of a position and a Bitmap. ImageSplitUtile.getImagePiece returns a list of
 * these, one per cut square.
 */
package lyy.szpt.utils;

import android.graphics.Bitmap;

/**
 * 切好的一块图片：index是它在原图中的位置（按行排列），bitmap是这块的图片。
 */
public class ImagePiece {
	private int index;
	private Bitmap bitmap;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
