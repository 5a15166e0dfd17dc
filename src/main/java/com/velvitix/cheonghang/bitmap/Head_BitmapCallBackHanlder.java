/*
 * Shows image bytes from the cache callback in an ImageView, reshaping the picture according to
 * the view's tag. Each of onStart, onSuccess and onFailure first hands the event to the response
 * object's own handler when it has one. On success, unless the response is marked as an update,
 * the bytes are decoded on a new ImageLoadThread and the finished bitmap is posted through the
 * shared Handler, so setImageBitmap runs on the thread that built this object. With no bytes, the
 * fallback bitmap from setLoadingImage is shown instead.
 */
package com.velvitix.cheonghang.bitmap;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import com.velvitix.cheonghang.constants.CommonConstant;
import com.velvitix.cheonghang.util.FunctionUtil;
import com.velvitix.util.Logger;
import com.velvitix.util.bitmap.BitmapResponseObject;
import com.velvitix.util.cache.CallBackHandler;

/**
 * @ClassName: Head_BitmapCallBackHanlder
 * @Description: 图片加载回调类，按ImageView的tag处理图片后再设置
 */
public class Head_BitmapCallBackHanlder extends CallBackHandler<BitmapResponseObject>
{
	/**
	 * The no-argument Handler binds to the Looper of the constructing thread, so this object must
	 * be created on a thread that has one, normally the UI thread.
	 */
	private Handler handler = new Handler();
	/**
	 * Fallback shown when onSuccess gets no bytes; while it is null, an empty result leaves the
	 * view unchanged.
	 */
	private Bitmap mLoadingBitmap;

	@Override
	public void onStart(BitmapResponseObject t, Object data)
	{
		super.onStart(t, data);
		if (t != null && t.getResponseHandler() != null)
			t.getResponseHandler().onStart(t.getImageView(), data);
	}

	/**
	 * @Title: onSuccess
	 * @Description: 判断ImageView的tag中有没有控制字符串:
	 *               "round":表示生成圆形;"scale":表示缩放;"roundrect":表示生成圆角;
	 * @param t
	 * @param data
	 * @param buffer
	 */
	@SuppressLint("NewApi")
	@Override
	public void onSuccess(final BitmapResponseObject t, Object data, final byte[] buffer)
	{
		super.onSuccess(t, data, buffer);
		if (t != null)
		{
			if (t.getResponseHandler() != null)
				t.getResponseHandler().onSuccess(t.getImageView(), data, buffer);
			// An update response only reaches the forwarded handler; the view itself is left
			// alone.
			if (!t.isUpdate())
			{
				// Decoding and reshaping run off the calling thread; only the final setImageBitmap
				// is posted back.
				if (buffer != null)
					new ImageLoadThread(buffer, t.getImageView()).start();

				else
				{
					if (mLoadingBitmap != null)
						setImageBitmap(t.getImageView(), mLoadingBitmap);
				}
					
			}
		}
	}

	@Override
	public void onFailure(BitmapResponseObject t, Object data)
	{
		super.onFailure(t, data);
		if (t != null && t.getResponseHandler() != null)
			t.getResponseHandler().onFailure(t.getImageView(), data);
	}
	
	/**
	 * @Title: setLoadingImage 
	 * @Description: 备用图设置函数
	 * @param bitmap
	 * @return void
	 */
	public void setLoadingImage(Bitmap bitmap)
	{
		mLoadingBitmap = bitmap;
	}
	/**
	 * @Title: setLoadingImage 
	 * @Description: 备用图设置函数
	 * @param context
	 * @param iamge 图片资源id
	 * @return void
	 */
	public void setLoadingImage(Context context,int iamge)
	{
		// decodeResource returns null for a resource it cannot decode, which leaves the fallback
		// empty.
		mLoadingBitmap = BitmapFactory.decodeResource(context.getResources(),
				iamge);
	}
	/**
	 * @ClassName: ImageLoadThread
	 * @Description: 图片加载线程。解码图片数据,处理后设置ImageView的bitmap
	 */
	public class ImageLoadThread extends Thread
	{
		private byte[] buffer;
		private ImageView imageView;
		/**
		 * Posted runnables in the plain branches read this field when they run, not when they are
		 * posted, so it must not be reassigned after posting.
		 */
		private Bitmap bitmap;

		public ImageLoadThread(byte[] buffer, ImageView imageView)
		{
			this.buffer = buffer;
			this.imageView = imageView;
		}

		@Override
		public void run()
		{
			try
			{
				if (buffer != null)
				{
					bitmap = BitmapFactory.decodeByteArray(buffer, 0,
							buffer.length);
					// The tag is read when decoding happens, so a tag changed after the request
					// still decides the shape.
					Object tag = imageView.getTag();
					if (tag != null)
					{
						// Any tag object is compared by its string form, exactly and
						// case-sensitively; "round", "scale" and "roundrect" pick a shape, and any
						// other value shows the bitmap as decoded.
						final String tagstr = String.valueOf(tag);
						Logger.i("BitmapCallBackHanlder", "加载 --" + tagstr
								+ "--图像：" + imageView);
						if (tagstr.equals("round"))
						{
							final Bitmap bitmap2 = FunctionUtil
									.getCroppedRoundBitmap(bitmap);
							handler.post(new Runnable()
							{
								@Override
								public void run()
								{
									setImageBitmap(imageView, bitmap2);
								}
							});
							// Only the reshaped copy reaches the view, so the decoded source is
							// recycled right after posting.
							if (bitmap != null && !bitmap.isRecycled())
							{
								bitmap.recycle();
								bitmap = null;
							}

						}
						else
						{
							if (tagstr.equals("scale"))
							{
								// IMG_SIZE is read from CommonConstant at decode time and used for
								// both width and height; its starting value there is 0.
								final Bitmap bitmap2 = FunctionUtil.ratio(
										bitmap, CommonConstant.IMG_SIZE,
										CommonConstant.IMG_SIZE);
								handler.post(new Runnable()
								{
									@Override
									public void run()
									{
										setImageBitmap(imageView, bitmap2);
									}
								});
								if (bitmap != null && !bitmap.isRecycled())
								{
									bitmap.recycle();
									bitmap = null;
								}
							}
							else
							{
								if (tagstr.equals("roundrect"))
								{
									final Bitmap bitmap2 = FunctionUtil
											.getRoundedCornerBitmap(bitmap);
									handler.post(new Runnable()
									{

										@Override
										public void run()
										{
											setImageBitmap(imageView, bitmap2);
										}
									});
									if (bitmap != null && !bitmap.isRecycled())
									{
										bitmap.recycle();
										bitmap = null;
									}
								}
								else
								{
									// Unknown tag, for example "avatar": the decoded bitmap is
									// shown as is and is not recycled, since the view keeps using
									// it.
									handler.post(new Runnable()
									{
										@Override
										public void run()
										{
											setImageBitmap(imageView, bitmap);
										}
									});
								}
							}
						}
					}
					else
					{
						handler.post(new Runnable()
						{
							@Override
							public void run()
							{
								setImageBitmap(imageView, bitmap);
							}
						});
					}
				}
			}
			catch (Exception e)
			{
				// Any exception is printed and swallowed, so the view keeps whatever image it had;
				// a null ImageView fails at getTag and ends here.
				e.printStackTrace();
			}
		}
	}

	/**
	 * @Title: setImageBitmap 
	 * @Description: 设置图片。
	 * @param imageView
	 * @param buffer
	 * @return void
	 */
	private void setImageBitmap(ImageView imageView,Bitmap buffer)
	{
		// Guards responses that carry no ImageView, so that a fallback or decoded result is simply
		// dropped.
		if (imageView != null)
			imageView.setImageBitmap(buffer);	
	}
}
