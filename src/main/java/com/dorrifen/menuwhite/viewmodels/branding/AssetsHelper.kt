/*
 * Fetches remote images with Coil and puts them on assorted views, falling back to a supplied
 * default drawable or resource when a load fails. Each single-URL loadRemoteDrawable overload
 * funnels into loadDrawable, which builds a fresh SVG-capable loader, enqueues one request and
 * routes the result to a success or error lambda that sets the image on its view. The two- and
 * three-URL overloads instead hand their URLs to an AssetsLoaderViewModel and apply whatever its
 * stateListDrawableData LiveData emits, observed through the view tree's lifecycle owner once the
 * view is attached. loadHeroImage and loadImage go through the shared Coil.imageLoader, while
 * loadSvg uses the per-call loader.
 */
package com.dorrifen.menuwhite.viewmodels.branding

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.graphics.drawable.ScaleDrawable
import android.util.TypedValue
import android.view.View
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.ImageView

import androidx.core.view.doOnAttach
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.findViewTreeLifecycleOwner

import coil.Coil
import coil.ComponentRegistry
import coil.ImageLoader
import coil.request.ImageRequest
import coil.target.Target

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.dorrifen.menuwhite.viewmodels.branding.assets.AssetsLoaderViewModel
import com.dorrifen.menuwhite.views.components.OrderTypeFilterButton
import com.dorrifen.menuwhite.views.elements.buttons.MenuButton
import com.dorrifen.menuwhite.views.molecules.configureordertype.ConfigureOrderTypeView
import com.dorrifen.sdk.brandresources.assets.svg.CustomCoilSvgDecoder

/**
 * Holds no fields; every call builds its own loader, request and, where used, view model, so any
 * instance behaves the same.
 */
class AssetsHelper {

    /**
     * The result becomes the view's background; on failure the default replaces whatever
     * background was there, and Coil's own error drawable is ignored.
     */
    fun loadRemoteDrawable(view: View, url: String, defaultDrawable: Drawable) {
        loadDrawable(
            view,
            url,
            onSuccess = { view.background = it },
            onError = { view.background = defaultDrawable }
        )
    }

    fun loadRemoteDrawable(imageView: ImageView, url: String, defaultDrawable: Drawable) {
        loadDrawable(
            imageView,
            url,
            onSuccess = { imageView.setImageDrawable(it) },
            onError = { imageView.setImageDrawable(defaultDrawable) }
        )
    }

    /**
     * The fallback is a resource id, resolved by setImageResource only when the load fails.
     */
    fun loadRemoteDrawable(imageView: ImageView, url: String, defaultDrawableId: Int) {
        loadDrawable(
            imageView,
            url,
            onSuccess = { imageView.setImageDrawable(it) },
            onError = { imageView.setImageResource(defaultDrawableId) }
        )
    }

    /**
     * A fetched drawable goes through setDrawable, which sets its bounds to an
     * iconDimensions-sided square before display; the fallback resource is shown without that
     * sizing.
     */
    fun loadRemoteDrawable(imageView: ImageView, url: String, defaultDrawableId: Int, iconDimensions: Float) {
        loadDrawable(
            imageView,
            url,
            onSuccess = { setDrawable(imageView, it, iconDimensions) },
            onError = { imageView.setImageResource(defaultDrawableId) }
        )
    }

    fun loadRemoteDrawable(floatingActionButton: ExtendedFloatingActionButton, url: String, defaultDrawable: Drawable) {
        loadDrawable(
            floatingActionButton,
            url,
            { floatingActionButton.icon = it },
            { floatingActionButton.icon = defaultDrawable })
    }

    /**
     * When isWhiteIcon is true, only the fetched icon is tinted white; the fallback resource is
     * never tinted.
     */
    fun loadRemoteDrawable(imageButton: ImageButton, url: String, defaultDrawableId: Int, isWhiteIcon: Boolean) {
        loadDrawable(
            imageButton,
            url,
            onSuccess = { setDrawable(imageButton, it, isWhiteIcon) },
            onError = { imageButton.setImageResource(defaultDrawableId) }
        )
    }

    fun loadRemoteDrawable(imageButton: ImageButton, url: String, defaultDrawable: Drawable) {
        loadDrawable(
            imageButton,
            url,
            onSuccess = { imageButton.setImageDrawable(it) },
            onError = { imageButton.setImageDrawable(defaultDrawable) }
        )
    }

    /**
     * defaultDrawable may be null, in which case a failed load passes null to setIconDrawable.
     */
    fun loadRemoteDrawable(menuButton: MenuButton, url: String, defaultDrawable: Drawable?) {
        loadDrawable(
            menuButton,
            url,
            onSuccess = { menuButton.setIconDrawable(it) },
            onError = { menuButton.setIconDrawable(defaultDrawable) }
        )
    }

    /**
     * activeUrl and passiveUrl go to loadActivatedStateDrawable, and whatever it posts on
     * stateListDrawableData becomes the icon; a null value shows defaultDrawable instead.
     */
    fun loadRemoteDrawable(
        orderTypeFilterButton: OrderTypeFilterButton,
        activeUrl: String,
        passiveUrl: String,
        defaultDrawable: Drawable
    ) {
        val coilImageLoader = getCoilImageLoader(orderTypeFilterButton.context)
        val imageRequestBuilder = ImageRequest.Builder(orderTypeFilterButton.context)
        // The view model is constructed directly rather than through a ViewModelProvider, so it is
        // not scoped to any screen; only the listener and observers here reference it.
        val assetsLoader = AssetsLoaderViewModel(coilImageLoader, imageRequestBuilder)
        // The view-tree lifecycle owner can only be looked up once the view is in a window, so
        // observing waits for attach, or starts now if the view is already attached. Every
        // re-attach adds a fresh observer, and detach removes them all.
        orderTypeFilterButton.addOnAttachStateChangeListener(object: View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                // If the tree has no lifecycle owner, nothing observes and neither the loaded nor
                // the default drawable is applied.
                orderTypeFilterButton.findViewTreeLifecycleOwner()?.let { lifecycleOwner ->
                    assetsLoader.stateListDrawableData.observe(lifecycleOwner) { drawable ->
                        drawable?.let {
                            orderTypeFilterButton.setIcon(drawable)
                        } ?: orderTypeFilterButton.setIcon(defaultDrawable)
                    }
                }
            }

            override fun onViewDetachedFromWindow(v: View) {
                orderTypeFilterButton.findViewTreeLifecycleOwner()?.let { lifecycleOwner ->
                    assetsLoader.stateListDrawableData.removeObservers(lifecycleOwner)
                }
            }
        }.also { if (orderTypeFilterButton.isAttachedToWindow) it.onViewAttachedToWindow(orderTypeFilterButton) })
        // Loading may start before the view is attached. LiveData hands its latest value to an
        // observer when it becomes active, so a result that arrives early is still shown once
        // attached.
        assetsLoader.loadActivatedStateDrawable(activeUrl, passiveUrl)
    }

    /**
     * Success passes the URL and fallback on to the view, not the fetched drawable; failure passes
     * the fallback alone.
     */
    fun loadRemoteDrawable(
        configureOrderTypeView: ConfigureOrderTypeView,
        url: String,
        defaultDrawable: Drawable
    ) {
        loadDrawable(
            configureOrderTypeView,
            url,
            onSuccess = { configureOrderTypeView.setConfigureImage(url, defaultDrawable) },
            onError = { configureOrderTypeView.setConfigureImage(defaultDrawable) }
        )
    }

    /**
     * Two-state checkbox: the URLs go to loadCheckboxStateDrawable, and the button drawable is
     * whatever stateListDrawableData emits, or defaultDrawable when that is null.
     */
    fun loadRemoteDrawable(
        checkBox: CheckBox,
        activeUrl: String,
        passiveUrl: String,
        defaultDrawable: Drawable
    ) {
        val coilImageLoader = getCoilImageLoader(checkBox.context)
        val imageRequestBuilder = ImageRequest.Builder(checkBox.context)
        val assetsLoader = AssetsLoaderViewModel(coilImageLoader, imageRequestBuilder)
        // The owner is looked up right away if the box is attached, else once it is attached
        // (e.g. a list row being bound), since only then is it in a view tree with an owner.
        checkBox.doOnAttach {
            // doOnAttach runs this block once, so, unlike the filter button, a later detach and
            // re-attach adds no second observer and nothing here removes this one; LiveData drops
            // it when the owner is destroyed.
            checkBox.findViewTreeLifecycleOwner()?.let { lifecycleOwner ->
                assetsLoader.stateListDrawableData.observe(lifecycleOwner) { drawable ->
                    drawable?.let {
                        checkBox.buttonDrawable = it
                    } ?: checkBox.setButtonDrawable(defaultDrawable)
                    // Runs for both the loaded and the default drawable, so either one is
                    // re-synced with the box's checked and enabled state.
                    checkBox.refreshDrawableState()
                }
            }
        }
        assetsLoader.loadCheckboxStateDrawable(activeUrl, passiveUrl)
    }

    /**
     * Three-URL variant: activeDisabledUrl is sent with the other two to
     * loadCheckboxFullStateDrawable; attach and observe handling match the two-URL overload.
     */
    fun loadRemoteDrawable(
        checkBox: CheckBox,
        activeUrl: String,
        activeDisabledUrl: String,
        passiveUrl: String,
        defaultDrawable: Drawable
    ) {
        val coilImageLoader = getCoilImageLoader(checkBox.context)
        val imageRequestBuilder = ImageRequest.Builder(checkBox.context)
        val assetsLoader = AssetsLoaderViewModel(coilImageLoader, imageRequestBuilder)
        checkBox.doOnAttach {
            checkBox.findViewTreeLifecycleOwner()?.let { lifecycleOwner ->
                assetsLoader.stateListDrawableData.observe(lifecycleOwner) { drawable ->
                    drawable?.let {
                        checkBox.buttonDrawable = it
                    } ?: checkBox.setButtonDrawable(defaultDrawable)
                    checkBox.refreshDrawableState()
                }
            }
        }
        assetsLoader.loadCheckboxFullStateDrawable(activeUrl, activeDisabledUrl, passiveUrl)
    }

    private fun setDrawable(imageView: ImageView, drawable: Drawable, iconDimensions: Float) {
        // setDrawableDimensions is declared nullable; a null result falls back to the unsized
        // drawable.
        val setDrawable = setDrawableDimensions(imageView.context, drawable, iconDimensions) ?: drawable
        imageView.setImageDrawable(setDrawable)
    }

    /**
     * The unit is COMPLEX_UNIT_PX, so applyDimension returns dp unchanged: 24f stays 24f and
     * bounds become (0, 0, 24, 24) at any screen density. The ScaleDrawable's drawable is the
     * input it wraps, so the input itself is returned with those bounds and the wrapper is not
     * displayed.
     */
    private fun setDrawableDimensions(context: Context, drawable: Drawable, dp: Float): Drawable? = dp.let {
        val px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, it, context.resources.displayMetrics)
        val scaleDrawable = ScaleDrawable(drawable, 0, px, px)
        val drawableReturn = scaleDrawable.drawable
        drawableReturn?.setBounds(0, 0, px.toInt(), px.toInt())
        drawableReturn
    }

    // Tints the icon white when requested
    private fun setDrawable(imageButton: ImageButton, drawable: Drawable, isWhiteIcon: Boolean) {
        if (isWhiteIcon)
            // SRC_IN keeps the icon's alpha and replaces its colours with white, so the shape
            // stays and only the colour changes; the filter is set on the fetched drawable itself.
            drawable.colorFilter = PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN)
        imageButton.setImageDrawable(drawable)
    }

    /**
     * Shared path for the single-URL overloads; Coil calls Target methods on the main thread, so
     * the lambdas may touch views directly.
     */
    private fun loadDrawable(
        view: View,
        url: String,
        onSuccess: (Drawable) -> Unit,
        onError: (Drawable?) -> Unit
    ) {
        val coilImageLoader = getCoilImageLoader(view.context)
        coilImageLoader.enqueue(ImageRequest.Builder(view.context)
            .data(url)
            .target(object: Target{
                // No placeholder is set on the request, so the view keeps its current image until
                // success or error arrives.
                override fun onStart(placeholder: Drawable?) {
                }

                override fun onError(error: Drawable?) {
                    // Coil's error drawable is forwarded, but every caller in this class ignores
                    // it and applies its own fallback.
                    onError.invoke(error)
                }

                override fun onSuccess(result: Drawable) {
                    onSuccess.invoke(result)
                }
            })
            .build()
        )
    }

    /**
     * Uses Coil.imageLoader rather than a loader from getCoilImageLoader; imageLoaded is passed
     * unchanged to preloadHeroImage.
     */
    fun loadHeroImage(context: Context, url: String, imageLoaded: MutableLiveData<Boolean>) {
        val coilImageLoader = Coil.imageLoader(context)
        val imageRequestBuilder = ImageRequest.Builder(context)
        val assetsLoader = AssetsLoaderViewModel(coilImageLoader, imageRequestBuilder)
        assetsLoader.preloadHeroImage(context, url, imageLoaded)
    }

    /**
     * The ImageView is the target, so Coil sets the result itself; no fallback is given, and a
     * failure leaves the view as it was.
     */
    fun loadSvg(imageView: ImageView, url: String) {
        val coilImageLoader = getCoilImageLoader(imageView.context)
        coilImageLoader.enqueue(
            ImageRequest.Builder(imageView.context)
                .data(url)
                .target(imageView)
                .build()
        )
    }

    /**
     * Builds a new ImageLoader on every call with CustomCoilSvgDecoder.Factory registered, so
     * callers each get their own instance rather than the shared Coil.imageLoader.
     */
    fun getCoilImageLoader(context: Context): ImageLoader {
        return ImageLoader.Builder(context)
            .components(
                ComponentRegistry.Builder()
                    .add(CustomCoilSvgDecoder.Factory())
                    .build()
            )
            .build()
    }

    /**
     * Same request as loadSvg, but through the shared Coil.imageLoader instead of a per-call
     * loader with the SVG decoder.
     */
    fun loadImage(imageView: ImageView, url: String) {
        val coilImageLoader = Coil.imageLoader(imageView.context)
        coilImageLoader.enqueue(
            ImageRequest.Builder(imageView.context)
                .data(url)
                .target(imageView)
                .build()
        )
    }
}
