/*
 * Turns remote image URLs into Android drawables off the main thread. The four state loaders each
 * start two or three loads on the IO dispatcher, using the shared loader and request builder. They
 * wait for all of those loads, then wrap the results in a StateListDrawable and post it to one
 * shared LiveData. They post null instead when a URL is empty or a load throws. preloadHeroImage
 * reports completion through a flag the caller supplies, and preloadAssets parses icon descriptors
 * from JSON, loads every path and posts the parsed list after all loads finish.
 */
package com.dorrifen.menuwhite.viewmodels.branding.assets

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import coil.ImageLoader
import coil.request.ImageRequest
import coil.request.ImageResult
import coil.target.Target
import com.google.gson.JsonElement
import com.dorrifen.menuwhite.modelenums.TabType
import com.dorrifen.sdk.data.local.AssetsResource
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch

/**
 * The injected builder is mutable and shared by every request this class makes, so each use holds
 * its lock while setting the URL and building the request.
 */
class AssetsLoaderViewModel(private val imageLoader: ImageLoader, private val imageBuilder: ImageRequest.Builder) :
        ViewModel() {

    /**
     * All four state loaders write here. Null means a URL was empty or a load failed, and when
     * calls overlap, whichever posts last wins.
     */
    private val _stateListDrawableData = MutableLiveData<StateListDrawable>()
    val stateListDrawableData: LiveData<StateListDrawable> = _stateListDrawableData

    /**
     * Holds one AssetsResource per JSON object in the icons map, or an empty list if parsing or
     * any load throws.
     */
    private val _assetsList = MutableLiveData<List<AssetsResource>>()
    val assetsList = _assetsList

    fun loadStateDrawableByType(tabType: TabType) {
        // An exception thrown in the launched block or in one of its async children ends up here,
        // so observers receive null and the app does not crash.
        val coroutineExceptionHandler = CoroutineExceptionHandler { _, _ ->
            _stateListDrawableData.postValue(null)
        }

        viewModelScope.launch(coroutineExceptionHandler) {
            // TextUtils.isEmpty treats null and "" alike, so a missing URL on either side posts
            // null without starting any load.
            if (TextUtils.isEmpty(tabType.urlActive) || TextUtils.isEmpty(tabType.urlPassive)) {
                _stateListDrawableData.postValue(null)
                return@launch
            }

            val asyncActiveResource = async(Dispatchers.IO) {
                // The lock makes data() and build() a single step, so a request on another IO
                // thread cannot swap in its URL between the two calls.
                imageLoader.execute(
                        synchronized(imageBuilder) { imageBuilder.data(tabType.urlActive).build() }
                ).drawable
            }
            val asyncPassiveResource = async(Dispatchers.IO) {
                imageLoader.execute(
                        synchronized(imageBuilder) { imageBuilder.data(tabType.urlPassive).build() }
                ).drawable
            }

            // Both loads were started before either await, so they run concurrently and the wait
            // lasts about as long as the slower one.
            val activeResourceAwait = asyncActiveResource.await()
            val passiveResourceAwait = asyncPassiveResource.await()

            val stateListDrawable = StateListDrawable()
            // StateListDrawable uses the first entry whose states all match. Pressed or selected
            // therefore shows the active image, and the empty array, added last, makes the passive
            // image the fallback.
            stateListDrawable.addState(intArrayOf(android.R.attr.state_pressed), activeResourceAwait)
            stateListDrawable.addState(intArrayOf(android.R.attr.state_selected), activeResourceAwait)
            stateListDrawable.addState(intArrayOf(), passiveResourceAwait)

            _stateListDrawableData.postValue(stateListDrawable)
        }
    }

    fun loadCheckboxStateDrawable(activeUrl: String, passiveUrl: String) {
        val coroutineExceptionHandler = CoroutineExceptionHandler { _, _ ->
            _stateListDrawableData.postValue(null)
        }

        viewModelScope.launch(coroutineExceptionHandler) {
            if (TextUtils.isEmpty(activeUrl) || TextUtils.isEmpty(passiveUrl)) {
                _stateListDrawableData.postValue(null)
                return@launch
            }

            val asyncActiveResource = async(Dispatchers.IO) {
                imageLoader.execute(
                        synchronized(imageBuilder) { imageBuilder.data(activeUrl).build() }
                ).drawable
            }
            val asyncPassiveResource = async(Dispatchers.IO) {
                imageLoader.execute(
                        synchronized(imageBuilder) { imageBuilder.data(passiveUrl).build() }
                ).drawable
            }

            val activeResourceAwait = asyncActiveResource.await()
            val passiveResourceAwait = asyncPassiveResource.await()

            val stateListDrawable = StateListDrawable()
            // A checked view shows the active image, and every other state falls through to the
            // passive default.
            stateListDrawable.addState(intArrayOf(android.R.attr.state_checked), activeResourceAwait)
            stateListDrawable.addState(intArrayOf(), passiveResourceAwait)

            _stateListDrawableData.postValue(stateListDrawable)
        }
    }

    fun loadCheckboxFullStateDrawable(activeUrl: String, activeDisabledUrl: String, passiveUrl: String) {
        val coroutineExceptionHandler = CoroutineExceptionHandler { _, _ ->
            _stateListDrawableData.postValue(null)
        }

        viewModelScope.launch(coroutineExceptionHandler) {
            if (TextUtils.isEmpty(activeUrl) || TextUtils.isEmpty(activeDisabledUrl) || TextUtils.isEmpty(
                            passiveUrl)
            ) {
                _stateListDrawableData.postValue(null)
                return@launch
            }

            val asyncActiveResource = async(Dispatchers.IO) {
                imageLoader.execute(
                        synchronized(imageBuilder) { imageBuilder.data(activeUrl).build() }
                ).drawable
            }

            // All three loads are started before the awaits below, so they run together and the
            // fixed await order only affects which result is read first.
            val asyncActiveDisabledResource = async(Dispatchers.IO) {
                imageLoader.execute(
                        synchronized(imageBuilder) { imageBuilder.data(activeDisabledUrl).build() }
                ).drawable
            }
            val asyncPassiveResource = async(Dispatchers.IO) {
                imageLoader.execute(
                        synchronized(imageBuilder) { imageBuilder.data(passiveUrl).build() }
                ).drawable
            }

            val activeResourceAwait = asyncActiveResource.await()
            val activeDisabledResourceAwait = asyncActiveDisabledResource.await()
            val passiveResourceAwait = asyncPassiveResource.await()

            val stateListDrawable = StateListDrawable()
            // Entry order matters here. A checked, enabled view matches this first entry, while a
            // checked but disabled one fails it and matches the next. For example, checked=true
            // with enabled=false gives the active-disabled image, and unchecked gives passive.
            stateListDrawable.addState(
                    intArrayOf(
                            android.R.attr.state_checked,
                            android.R.attr.state_enabled
                    ),
                    activeResourceAwait
            )
            stateListDrawable.addState(
                    intArrayOf(android.R.attr.state_checked),
                    activeDisabledResourceAwait
            )
            stateListDrawable.addState(intArrayOf(), passiveResourceAwait)

            _stateListDrawableData.postValue(stateListDrawable)
        }
    }

    fun loadActivatedStateDrawable(activeUrl: String, passiveUrl: String) {
        val coroutineExceptionHandler = CoroutineExceptionHandler { _, _ ->
            _stateListDrawableData.postValue(null)
        }

        viewModelScope.launch(coroutineExceptionHandler) {
            if (TextUtils.isEmpty(activeUrl) || TextUtils.isEmpty(passiveUrl)) {
                _stateListDrawableData.postValue(null)
                return@launch
            }

            val asyncActiveResource = async(Dispatchers.IO) {
                imageLoader.execute(
                        synchronized(imageBuilder) { imageBuilder.data(activeUrl).build() }
                ).drawable
            }
            val asyncPassiveResource = async(Dispatchers.IO) {
                imageLoader.execute(
                        synchronized(imageBuilder) { imageBuilder.data(passiveUrl).build() }
                ).drawable
            }

            val activeResourceAwait = asyncActiveResource.await()
            val passiveResourceAwait = asyncPassiveResource.await()

            val stateListDrawable = StateListDrawable()
            // Only the activated state selects the active image; pressed, selected and checked all
            // fall through to passive.
            stateListDrawable.addState(intArrayOf(android.R.attr.state_activated), activeResourceAwait)
            stateListDrawable.addState(intArrayOf(), passiveResourceAwait)

            _stateListDrawableData.postValue(stateListDrawable)
        }
    }

    // Preload the Hero Image; imageLoaded is set to true once loading finishes, whether it succeeded or failed
    fun preloadHeroImage(context: Context, url: String, imageLoaded: MutableLiveData<Boolean>) {
        // imageLoaded becomes true on success, on error and on any thrown exception, so the flag
        // marks that loading finished, not that it succeeded.
        val coroutineExceptionHandler = CoroutineExceptionHandler { _, _ ->
            imageLoaded.postValue(true)
        }

        viewModelScope.launch(coroutineExceptionHandler) {
            // Each call builds a fresh loader from the given context instead of using the injected
            // one, and the result is delivered to the target below rather than returned.
            val imageLoader = ImageLoader.Builder(context).build()
            val imageBuilder = ImageRequest.Builder(context).data(url)
            val request = imageBuilder.target(object: Target {
                override fun onStart(placeholder: Drawable?) {}

                // Both callbacks post the same value, so callers cannot tell success from error
                // through this flag.
                override fun onError(error: Drawable?) {
                    imageLoaded.postValue(true)
                }

                override fun onSuccess(result: Drawable) {
                    imageLoaded.postValue(true)
                }
            }).build()

            imageLoader.execute(request)
        }
    }

    fun preloadAssets(icons: Map<String, JsonElement>) {
        // Created before launch and filled only inside the coroutine, so it is posted in full or
        // replaced by an empty list on failure.
        val assetsList = ArrayList<AssetsResource>()
        val coroutineExceptionHandler = CoroutineExceptionHandler { _, _ ->
            this._assetsList.postValue(emptyList())
        }

        viewModelScope.launch(coroutineExceptionHandler) {
            val asyncImageList = ArrayList<Deferred<ImageResult>>()

            for (image in icons) {
                // Entries that are not JSON objects are skipped and add nothing to the list.
                if (image.value.isJsonObject) {
                    // JsonObject.get returns null for a missing key, so a missing internal_name or
                    // path throws here and the handler posts an empty list.
                    val imageName = image.value.asJsonObject.get("internal_name").asString
                    val imageUrl = image.value.asJsonObject.get("path").asString
                    asyncImageList.add(
                            async(Dispatchers.IO) {
                                imageLoader.execute(
                                        synchronized(imageBuilder) { imageBuilder.data(imageUrl).build() }
                                )
                            }
                    )

                    // There are three cases. With no path_rtl key, the resource is built with name
                    // and path only. A JSON null gives rtl = null and starts no extra load. A
                    // string starts a second load. For example,
                    // {"internal_name":"a","path":"p","path_rtl":null} starts one load and adds
                    // AssetsResource("a","p",null).
                    if (image.value.asJsonObject.get("path_rtl") == null) {
                        assetsList.add(AssetsResource(imageName, imageUrl))
                    } else {
                        val rtlImageUrl = image.value.asJsonObject.get("path_rtl")
                        val rtl = if (rtlImageUrl.isJsonNull) null else rtlImageUrl.asString

                        // rtl url can be null; the rtl image is only loaded when it is present
                        if (rtl != null) {
                            asyncImageList.add(
                                    async(Dispatchers.IO) {
                                        imageLoader.execute(
                                                synchronized(imageBuilder) { imageBuilder.data(rtl).build() }
                                        )
                                    }
                            )
                        }
                        assetsList.add(AssetsResource(imageName, imageUrl, rtl))
                    }
                }
            }

            // wait for all the loading tasks to end and post the list
            asyncImageList.awaitAll()
            // The ImageResult values are never read; awaitAll only holds this post back. If any
            // load throws, awaitAll throws too and the handler posts an empty list.
            _assetsList.postValue(assetsList)
        }
    }
}
