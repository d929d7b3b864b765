/*
 * Sizes images for rich text. Both size hooks take the image's intended size from a
 * "(width,height)" part of the source or from the reported size, scale it with DisplayUtil.dip2px,
 * and fit it to the screen width minus dip2px(70f). Wider images are narrowed to that width with
 * their height kept in proportion. Others keep their converted size, which is written into the
 * holder. Apart from the container width, it follows the same steps as CusImageFixCallback.
 */
package com.melrotec.haiqing.app.units.do_exercises.widget

import android.content.Context
import android.text.TextUtils
import com.melrotec.haiqing.app.utils.DisplayUtil
import com.melrotec.haiqing.app.utils.ScreenUtils
import com.zzhoujay.richtext.ImageHolder
import com.zzhoujay.richtext.callback.ImageFixCallback

class OptionImageFixCallback {
    companion object{

        /**
         * Returns a fresh callback bound to this context on each call; the failure, init and
         * loading hooks do nothing.
         */
        fun create(context: Context): ImageFixCallback =
            object: ImageFixCallback {
                override fun onFailure(holder: ImageHolder?, e: Exception?) {
                }

                override fun onInit(holder: ImageHolder?) {
                }

                override fun onLoading(holder: ImageHolder?) {
                }

                override fun onImageReady(holder: ImageHolder, width: Int, height: Int) {
                    // Computed once per call, before either branch. For example, on a 1080 px
                    // screen where dip2px(70f) gives 210, it is 870 px.
                    val containerWidth = ScreenUtils.getScreenWidth() - DisplayUtil.dip2px(context, 70f)
                    // A null or empty source becomes "", which sends it to the branch that uses
                    // the reported size.
                    var source = if (!TextUtils.isEmpty(holder.source)) {
                        holder.source
                    } else {
                        ""
                    }

                    // The source may carry its size as "(width,height)" in dp
                    if ("(" in source) {
                        // Needs a ")" after the first "(" with two comma-separated integers
                        // between them, such as "(400,300)". Both numbers go through toInt, so
                        // spaces or decimals there throw.
                        val start = source.indexOf("(") + 1
                        val end = source.indexOf(")")
                        source = source.substring(start, end)
                        val imgDestWidth = DisplayUtil.dip2px(context, source.split(",".toRegex()).toTypedArray()[0].toInt())
                        val imgDestHeight = DisplayUtil.dip2px(context, source.split(",".toRegex()).toTypedArray()[1].toInt())
                        if (imgDestWidth > containerWidth) {
                            holder.width = containerWidth
                            // With 870 px of room and a 1000 by 500 px target, the width becomes
                            // 870 and the height 870 * 500 / 1000 = 435, rounded down by integer
                            // division.
                            holder.height = containerWidth * imgDestHeight / imgDestWidth
                        } else {
                            holder.height = imgDestHeight
                            holder.width = imgDestWidth
                        }

                    } else {
                        val imgDestWidth = DisplayUtil.dip2px(context, width)
                        val imgDestHeight = DisplayUtil.dip2px(context, height)
                        if (imgDestWidth > containerWidth) {
                            holder.width = containerWidth
                            // The proportion comes from the raw reported width and height, not the
                            // converted pair.
                            holder.height = containerWidth * height / width
                        } else {
                            holder.height = imgDestHeight
                            holder.width = imgDestWidth
                        }
                    }
                }

                // Same sizing as onImageReady, applied to the image size reported at this stage;
                // edits here should mirror that method.
                override fun onSizeReady(holder: ImageHolder, imageWidth: Int, imageHeight: Int, sizeHolder: ImageHolder.SizeHolder) {
                    val containerWidth = ScreenUtils.getScreenWidth() - DisplayUtil.dip2px(context, 70f)

                    var source = if (!TextUtils.isEmpty(holder.source)) {
                        holder.source
                    } else {
                        ""
                    }
                    // The source may carry its size as "(width,height)" in dp
                    if ("(" in source) {
                        val start = source.indexOf("(") + 1
                        val end = source.indexOf(")")
                        source = source.substring(start, end)
                        val imgDestWidth = DisplayUtil.dip2px(context, source.split(",".toRegex()).toTypedArray()[0].toInt())
                        val imgDestHeight = DisplayUtil.dip2px(context, source.split(",".toRegex()).toTypedArray()[1].toInt())
                        if (imgDestWidth > containerWidth) {
                            holder.width = containerWidth
                            holder.height = containerWidth * imgDestHeight / imgDestWidth
                        } else {
                            holder.height = imgDestHeight
                            holder.width = imgDestWidth
                        }

                    } else {
                        // Without a size in the source, the reported image size is converted and
                        // compared with the container width.
                        val imgDestWidth = DisplayUtil.dip2px(context, imageWidth)
                        val imgDestHeight = DisplayUtil.dip2px(context, imageHeight)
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
