/*
 * Cuts a bitmap into a piece-by-piece grid of equal square tiles, starting at the top-left corner,
 * and returns them row by row, each tagged with its grid index.
 */
package lyy.szpt.utils;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class ImageSplitUtile {
	public static List<ImagePiece> getImagePiece( Bitmap originalBitmap, int piece) {

		List<ImagePiece> listImagePiece = new ArrayList<ImagePiece>();
		int originalWidth = originalBitmap.getWidth();
		int originalHeight = originalBitmap.getHeight();

		// 每个碎图片的宽度
		int smallSquaWidth = Math.min(originalWidth, originalHeight) / piece;

		// The tile side is min(width, height)/piece, rounded down. A 400×300 image with piece 3
		// gives 100-pixel tiles covering x 0–300 and y 0–300, so the right 100 columns are left
		// out. A piece of 0 throws ArithmeticException.
		for (int i = 0; i < piece; i++) {
			for (int j = 0; j < piece; j++) {
				ImagePiece imagePiece = new ImagePiece();
				int xValue = j * smallSquaWidth;
				int yValue =  i * smallSquaWidth;

				Bitmap imagePieceBitmap = Bitmap.createBitmap(originalBitmap,
						xValue, yValue, smallSquaWidth, smallSquaWidth);
				// i*piece+j numbers tiles row by row; row 1, column 2 of a 3×3 grid is index 5.
				imagePiece.setIndex(i * piece + j);
				imagePiece.setBitmap(imagePieceBitmap);

				listImagePiece.add(imagePiece);
			}

		}

		return listImagePiece;
	}
}
