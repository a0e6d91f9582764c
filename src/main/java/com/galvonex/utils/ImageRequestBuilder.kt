package com.galvonex.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import common.R
import java.io.File
import logging.Logger
import tint.TintTransformation
import com.bumptech.glide.load.Transformation
import transformations.BlurTransformation
import transformations.CropCircleTransformation
import transformations.FitCenterTransformation
import transformations.MaskTransformation
import transformations.RoundedCornersTransformation

@SuppressLint("CheckResult")
class ImageRequestBuilder private constructor(
    fragment: Fragment? = null, activity: Activity? = null, context: Context? = null
) {
    private val tag: String = ImageRequestBuilder::class.java.simpleName
    private val requestManager: RequestManager
    private val appContext: Context
    private var placeholderRes: Int? = null
    private var url: String? = null
    private var file: File? = null
    private var placeholderParams: PlaceholderParams? = null
    private var circleCrop: Boolean = false
    private var cornerRadius: Int? = null
    private var overlayColor: Int? = null
    private var sizeParams: SizeParams? = null
    private var blurRadius: Int? = null
    private var centerCrop: Boolean = false
    private var masked: Boolean = false
    private var crossFade: Boolean = true

    /**
     * Fragment wins over activity, and activity over plain context. Glide ties the requests to
     * that owner's lifecycle.
     */
    init {
        requestManager = when {
            fragment != null -> Glide.with(fragment)
            activity != null -> Glide.with(activity)
            else -> Glide.with(context)
        }
        appContext = when {
            // Throws if the fragment is not attached yet, since its context is null then.
            fragment != null -> fragment.context!!
            activity != null -> activity
            else -> context!!
        }
    }

    private data class SizeParams(val width: Int, val height: Int)

    private data class PlaceholderParams(
        @DrawableRes val drawableRes: Int? = null,
        val drawable: Drawable? = null,
        val transformation: Boolean
    )

    /**
     * 获取默认转换
     */
    private fun buildTransformations(): MutableList<Transformation<Bitmap>> {
        val transformations = mutableListOf<Transformation<Bitmap>>()
        /**
         * FitCenter is always first, so this list is never empty.
         */
        transformations.add(FitCenterTransformation(appContext))
        /**
         * Only one shape applies, in priority order: circle, then mask, then rounded corners.
         */
        when {
            circleCrop -> {
                Logger.info(tag, "getDefaultTransformations : borderParams is null")
                transformations.add(CropCircleTransformation(appContext))
            }

            masked -> {
                val mask = MaskTransformation(appContext, 0)
                transformations.add(mask)
            }

            cornerRadius != null -> {
                cornerRadius?.let {
                    transformations.add(
                        RoundedCornersTransformation(
                            appContext, it.toInt(), 0, RoundedCornersTransformation.CornerType.ALL
                        )
                    )
                }
            }
        }
        return transformations
    }

    fun withMask(flag: Boolean = true): ImageRequestBuilder {
        masked = flag
        return this
    }

    /**
     * 中心裁剪
     */
    fun centerCrop(): ImageRequestBuilder {
        centerCrop = true
        return this
    }

    /**
     * 裁剪为圆形
     */
    fun circleCropPlaceholder(
        @DrawableRes resId: Int = R.drawable.common_img_people,
        transformation: Boolean = false
    ): ImageRequestBuilder {
        // This also circle-crops the loaded image, not only the placeholder, because into() reuses
        // these transformations.
        circleCrop = true
        return withPlaceholder(resId, transformation)
    }

    /**
     * 占位图
     */
    fun withPlaceholderDrawable(
        drawable: Drawable?, transformation: Boolean = false
    ): ImageRequestBuilder {
        placeholderParams = PlaceholderParams(drawable = drawable, transformation = transformation)
        return this
    }

    /**
     * 资源
     */
    fun placeholder(@DrawableRes resId: Int): ImageRequestBuilder {
        // This sets the resource to load, not a placeholder, and it takes priority over file and
        // url in into().
        placeholderRes = resId
        return this
    }

    /**
     * 文件
     */
    fun withFile(outFile: File): ImageRequestBuilder {
        file = outFile
        return this
    }

    /**
     * url，spec 不为空时在 url 后追加 spec 参数
     */
    @JvmOverloads
    fun withUrl(url: String?, spec: Int? = null): ImageRequestBuilder {
        // A spec is appended only when both url and spec are non-null. For example, "a.png" with
        // 180 gives "a.png?spec=180", and "a.png?x=1" gives "a.png?x=1&spec=180".
        this.url = if (spec != null && url != null) {
            url + (if (url.contains("?")) "&" else "?") + "spec=${spec}"
        } else url
        return this
    }

    /**
     * The image at url as the server gives it, without a size spec.
     */
    fun withUrlSpec(url: String?): ImageRequestBuilder = withUrl(url)

    /**
     *
     * url  缩略图
     */
    fun withThumbnailUrl(url: String?): ImageRequestBuilder {
        // 180 is the fixed spec used for thumbnails.
        withUrl(url, 180)
        return this
    }

    /**
     * 占位图
     */
    fun withPlaceholder(
        @DrawableRes resId: Int, transformation: Boolean = false
    ): ImageRequestBuilder {
        placeholderParams = PlaceholderParams(drawableRes = resId, transformation = transformation)
        return this
    }

    /**
     * 圆角
     */
    fun withCornerRadius(
        @DimenRes dimenRes: Int = R.dimen.yzj_image_corners_radius
    ): ImageRequestBuilder {
        // Stored as a whole pixel offset, so fractional dimensions are truncated.
        cornerRadius = appContext.resources.getDimensionPixelOffset(dimenRes)
        return this
    }

    /**
     * 重设大小
     */
    fun withSize(width: Int, height: Int = width): ImageRequestBuilder {
        // The height defaults to the width, giving a square.
        sizeParams = SizeParams(width, height)
        return this
    }

    /**
     *  蒙层颜色
     */
    fun overlayColor(@ColorRes color: Int): ImageRequestBuilder {
        // This stores the resource id. It is resolved to a color only in into().
        overlayColor = color
        return this
    }

    /**
     *
     * 默认65
     */
    fun blur(radius: Int = 65): ImageRequestBuilder {
        blurRadius = radius
        return this
    }

    /**
     * 是否显示动画
     */
    fun crossFade(value: Boolean): ImageRequestBuilder {
        crossFade = value
        return this
    }

    /**
     * 请求和转换【重点方法】
     */
    fun into(view: ImageView?) {
        // Source priority is placeholderRes, then file, then url. A null url is still passed to
        // the loader.
        val request = when {
            placeholderRes != null -> requestManager.load(placeholderRes!!)
            file != null -> requestManager.load(file!!)
            else -> requestManager.load(url)
        }
        sizeParams?.let {
            request.override(it.width, it.height)
        }
        request.diskCacheStrategy(DiskCacheStrategy.ALL)
        placeholderParams?.let {
            // When both drawableRes and drawable are null, no placeholder is set.
            if (it.drawableRes != null || it.drawable != null) {
                //说明要转换
                if (it.transformation) {
                    val requestBuilder =
                        Glide.with(appContext).load(it.drawableRes ?: it.drawable).transform(
                            *buildTransformations().toTypedArray<Transformation<Bitmap>>()
                        )
                    request.thumbnail(requestBuilder)
                } else if (it.drawableRes != null) {
                    request.placeholder(it.drawableRes)
                } else {
                    request.placeholder(it.drawable)
                }
            }
        }
        // This is a fresh list, separate from the thumbnail's. The final order is FitCenter,
        // shape, tint, then blur.
        val transformations = buildTransformations()
        overlayColor?.let {
            transformations.add(
                TintTransformation(appContext, ContextCompat.getColor(appContext, it))
            )
        }
        blurRadius?.let {
            transformations.add(BlurTransformation(appContext, it))
        }
        if (centerCrop) {
            // Inserted at index 0 so center-crop runs before FitCenter and every later
            // transformation.
            transformations.add(0, CenterCrop())
        }
        if (transformations.size > 0) {
            request.transform(*transformations.toTypedArray())
        }
        if (crossFade) {
            request.transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
        } else {
            request.dontAnimate()
        }
        if (view == null || request.into(view) == null) {
            request.preload()
        }
    }

    companion object {
        fun fromFragment(fragment: Fragment): ImageRequestBuilder {
            return ImageRequestBuilder(fragment = fragment)
        }

        @JvmStatic
        fun fromActivity(activity: Activity): ImageRequestBuilder {
            return ImageRequestBuilder(activity = activity)
        }

        @JvmStatic
        fun fromContext(context: Context): ImageRequestBuilder = with(context)

        @JvmStatic
        fun with(context: Context): ImageRequestBuilder {
            // An Activity is routed to the activity constructor so the request follows that
            // activity's lifecycle.
            return if (context is Activity) {
                ImageRequestBuilder(activity = context)
            } else {
                ImageRequestBuilder(context = context)
            }
        }
    }
}
