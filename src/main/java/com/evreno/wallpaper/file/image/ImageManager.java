/*
 * Wraps the shared Universal Image Loader singleton with display options chosen per image type.
 * The constructor picks one DisplayImageOptions set from the EnumImageType and keeps it for all
 * later calls. Each instance therefore loads every image with the same placeholders, caching and
 * scaling. The singleton must already be initialised with a configuration before displayImage or
 * display is called.
 */
package com.evreno.wallpaper.file.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.evreno.wallpaper.R;
import com.evreno.wallpaper.file.image.ImageConfig.EnumImageType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;

public class ImageManager {
	/**
	 * Built once in the constructor and never replaced, so one instance serves exactly one image
	 * type.
	 */
	DisplayImageOptions options;
	private ImageLoader imageLoader;
	/**
	 * The list types (Type, Live, Wall and default) show the cover placeholder, cache in memory
	 * and on disk, and decode at RGB_565. Theme and Temp add power-of-two downsampling.
	 */
	public ImageManager(EnumImageType type) {
		switch (type) {
		case Type:
			options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_type_cover) 		//连接加载时显示的图片
			.showImageForEmptyUri(R.drawable.default_type_cover) 	    //图片加载地址为空时的图片
			.showImageOnFail(R.drawable.default_type_cover)    		//图片加载失败时显示的图片
			.cacheInMemory()											//缓存在内存
			.cacheOnDisc() 												//cashOnSDCard在sd卡上
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build(); 
			break;
		case Theme:
			options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_type_cover)
			.showImageForEmptyUri(R.drawable.default_type_cover)
			.showImageOnFail(R.drawable.default_type_cover)        	
			.cacheInMemory()
			.cacheOnDisc()
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)		//设置缩放类型
			.build(); 
			break;
		case Live:
			options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_type_cover) 		//连接加载时显示的图片
			.showImageForEmptyUri(R.drawable.default_type_cover) 	    //图片加载地址为空时的图片
			.showImageOnFail(R.drawable.default_type_cover)    		//图片加载失败时显示的图片
			.cacheInMemory()											//缓存在内存
			.cacheOnDisc() 												//cashOnSDCard在sd卡上
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build(); 
			break;
		// The detail options skip the memory cache, clear the view before loading, scale exactly
		// to the view and fade the image in over 300 ms. No bitmapConfig is set, so the loader's
		// default applies.
		case LiveDetail:
			options = new DisplayImageOptions.Builder().showStubImage(R.drawable.transparent) 		//连接加载时显示的图片
			.showImageForEmptyUri(R.drawable.transparent) 	    //图片加载地址为空时的图片
			.showImageOnFail(R.drawable.transparent)    		//图片加载失败时显示的图片
			.resetViewBeforeLoading()									//加载前重置view
			.cacheOnDisc() 												//cashOnSDCard在sd卡上
			.imageScaleType(ImageScaleType.EXACTLY)						//设置缩放类型
			.displayer(new FadeInBitmapDisplayer(300)) 					//动画时长
			.build(); 
			break;
		case Wall:
			options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_type_cover) 		//连接加载时显示的图片
			.showImageForEmptyUri(R.drawable.default_type_cover) 	    //图片加载地址为空时的图片
			.showImageOnFail(R.drawable.default_type_cover)    		//图片加载失败时显示的图片
			.cacheInMemory()											//缓存在内存
			.cacheOnDisc() 												//cashOnSDCard在sd卡上
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build(); 
			break;
		// Same as LiveDetail, except that it decodes to RGB_565 and sets no failure image.
		case Detail:
			options = new DisplayImageOptions.Builder().showStubImage(R.drawable.transparent) 		//连接加载时显示的图片
			.showImageForEmptyUri(R.drawable.transparent) 	    //图片加载地址为空时的图片
			.resetViewBeforeLoading()									//加载前重置view
			.cacheOnDisc() 												//cashOnSDCard在sd卡上
			.imageScaleType(ImageScaleType.EXACTLY)						//设置缩放类型
			.bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new FadeInBitmapDisplayer(300)) 					//动画时长
			.build(); 
			break;
		case Temp:
			options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_type_cover) 		//连接加载时显示的图片
			.showImageForEmptyUri(R.drawable.default_type_cover) 	    //图片加载地址为空时的图片
			.showImageOnFail(R.drawable.default_type_cover)    		//图片加载失败时显示的图片
			.cacheInMemory()											//缓存在内存
			.cacheOnDisc() 												//cashOnSDCard在sd卡上
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)		//设置缩放类型
			.build();
			break;
		// Identical to Type. Since all seven constants are handled above, this branch is reached
		// only if new constants are added.
		default:
			options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_type_cover) 		//连接加载时显示的图片
			.showImageForEmptyUri(R.drawable.default_type_cover) 	    //图片加载地址为空时的图片
			.showImageOnFail(R.drawable.default_type_cover)    		//图片加载失败时显示的图片
			.cacheInMemory()											//缓存在内存
			.cacheOnDisc() 												//cashOnSDCard在sd卡上
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build(); 
			break;
		}
		// Every ImageManager shares this instance, so the memory and disk caches are common to all
		// image types.
		imageLoader = ImageLoader.getInstance();
	}
	
	/**
	 * Clears the shared memory cache, which affects images loaded by every ImageManager, not just
	 * this one.
	 */
	public void clearMemcache() {
		imageLoader.clearMemoryCache();
	}

	/**
	 * Returns the file the disk cache uses for this URI. That file may not exist yet if the image
	 * has not been downloaded.
	 */
	public File getFilePath(String imageUri) {
		return imageLoader.getDiscCache().get(imageUri);
	}

	public void displayImage(String imageUri, ImageView imageView) {
		imageLoader.displayImage(imageUri, imageView, options);
	}
	
	/**
	 * Same as displayImage, but the listener also receives the loader's start, complete, fail and
	 * cancel callbacks.
	 */
	public void display(String uri, ImageView imageView,ImageLoadingListener listener){
		imageLoader.displayImage(uri, imageView,options,listener);
	}
}
