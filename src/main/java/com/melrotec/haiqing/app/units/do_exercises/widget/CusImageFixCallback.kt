/*
 * Sizes images for rich text. Both size hooks take the image's intended size either from a
 * "(width,height)" part of the source string or from the reported width and height, scale it with
 * DisplayUtil.dip2px, and fit it to the screen width minus two 16 dp margins. An image wider than
 * that area is narrowed to the area's width, with its height kept in proportion. A narrower image
 * keeps its converted size. The result goes into the holder's width and height, and onImageReady
 * and onSizeReady run the same steps.
 */
package com.melrotec.haiqing.app.units.do_exercises.widget

import android.content.Context
import android.text.TextUtils
import com.melrotec.haiqing.app.utils.DisplayUtil
import com.melrotec.haiqing.app.utils.ScreenUtils
import com.zzhoujay.richtext.ImageHolder
import com.zzhoujay.richtext.callback.ImageFixCallback

/**
 * 自定义根据图片大小处理处理显示图片大小的时候计算公式
 */
class CusImageFixCallback {
    companion object {
        /**
         * Each call builds a new anonymous callback that keeps the given context for every dp
         * conversion it makes.
         */
        fun create(context: Context): ImageFixCallback {
            return object : ImageFixCallback {
                override fun onFailure(holder: ImageHolder?, e: Exception?) {

                }

                override fun onInit(holder: ImageHolder?) {
                }

                override fun onLoading(holder: ImageHolder?) {
                }

                /**
                 * Sizes from the reported width and height, unless the source names its own size,
                 * in which case those numbers win.
                 */
                override fun onImageReady(holder: ImageHolder, width: Int, height: Int) {

                    // A null or empty source becomes "", so the contains check below never sees
                    // null and takes the second branch.
                    var source = if (!TextUtils.isEmpty(holder.source)) {
                        holder.source
                    } else {
                        ""
                    }

                    // The source may carry its size as "(width,height)" in dp
                    if (source.contains("(")) {
                        // Takes the text between the first "(" and the first ")". The source needs
                        // a ")" after the "(" with two comma-separated integers between them; for
                        // example "(300,200)" yields "300,200".
                        val start = source.indexOf("(") + 1
                        val end = source.indexOf(")")
                        source = source.substring(start, end)
                        val imgDestWidth = DisplayUtil.dip2px(context, source.split(",".toRegex()).toTypedArray()[0].toInt())
                        val imgDestHeight = DisplayUtil.dip2px(context, source.split(",".toRegex()).toTypedArray()[1].toInt())
                        // Room for the image is the screen width less dip2px(16f) on each side.
                        val containerWidth = ScreenUtils.getScreenWidth() - DisplayUtil.dip2px(context, 16f) * 2
                        //如果图片宽度大于容器宽度
                        if (imgDestWidth > containerWidth) {
                            holder.width = containerWidth
                            // Scales the height by the same factor as the width. With a 1200 by
                            // 600 px target and a 1000 px container, the height becomes 1000 * 600
                            // / 1200 = 500; integer division drops any remainder.
                            holder.height = containerWidth * imgDestHeight / imgDestWidth
                        } else {
                            holder.height = imgDestHeight
                            holder.width = imgDestWidth
                        }
                    } else {
                        val imgDestWidth = DisplayUtil.dip2px(context, width)
                        val imgDestHeight = DisplayUtil.dip2px(context, height)
                        val containerWidth = ScreenUtils.getScreenWidth() - DisplayUtil.dip2px(context, 16f) * 2
                        //如果图片宽度大于容器宽度
                        if (imgDestWidth > containerWidth) {
                            holder.width = containerWidth
                            // The ratio comes from the unconverted width and height reported for
                            // the image.
                            holder.height = containerWidth * height / width
                        } else {
                            holder.height = imgDestHeight
                            holder.width = imgDestWidth
                        }
                    }

                }

                /**
                 * Repeats the sizing in onImageReady with the size reported at this stage, so a
                 * change to one hook needs the same change in the other to keep them in step.
                 */
                override fun onSizeReady(holder: ImageHolder, imageWidth: Int, imageHeight: Int, sizeHolder: ImageHolder.SizeHolder?) {

                    var source = if (!TextUtils.isEmpty(holder.source)) {
                        holder.source
                    } else {
                        ""
                    }
                    // The source may carry its size as "(width,height)" in dp
                    if (source.contains("(")) {
                        val start = source.indexOf("(") + 1
                        val end = source.indexOf(")")
                        source = source.substring(start, end)
                        val imgDestWidth = DisplayUtil.dip2px(context, source.split(",".toRegex()).toTypedArray()[0].toInt())
                        val imgDestHeight = DisplayUtil.dip2px(context, source.split(",".toRegex()).toTypedArray()[1].toInt())
                        val containerWidth = ScreenUtils.getScreenWidth() - DisplayUtil.dip2px(context, 16f) * 2
                        //如果图片宽度大于容器宽度
                        if (imgDestWidth > containerWidth) {
                            holder.width = containerWidth
                            holder.height = containerWidth * imgDestHeight / imgDestWidth
                        } else {
                            holder.height = imgDestHeight
                            holder.width = imgDestWidth
                        }

                    } else {
                        val imgDestWidth = DisplayUtil.dip2px(context, imageWidth)
                        val imgDestHeight = DisplayUtil.dip2px(context, imageHeight)
                        val containerWidth = ScreenUtils.getScreenWidth() - DisplayUtil.dip2px(context, 16f) * 2
                        //如果图片宽度大于容器宽度
                        if (imgDestWidth > containerWidth) {
                            holder.width = containerWidth
                            holder.height = containerWidth * imageHeight / imageWidth
                        } else {
                            holder.height = imgDestHeight
                            holder.width = imgDestWidth
                        }
                    }

                }


            }
        }
    }

}
