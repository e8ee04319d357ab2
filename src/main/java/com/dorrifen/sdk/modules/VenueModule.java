/*
 * Keeps the in-memory state for venues, foodspots and orders, and forwards venue and menu requests
 * to CommModule. Most request methods hand their listeners straight through, but the directory
 * searches, the delivery venue searches and the foodspot venue lookup first store the response.
 * The stored lists are cached as a Pair of the System.currentTimeMillis value at storage time and
 * the list. The coordinate-based delivery search then sends one delivery promise request per
 * eligible venue, and it calls the caller's listener on the main thread only after all of them
 * finish. Orders live in a map keyed by id under lockOrders, and an observer registered for an
 * order id is told when addOrder stores that order.
 */
package com.dorrifen.sdk.modules;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Pair;

import com.android.volley.Response;
import com.dorrifen.sdk.models.Brand;
import com.dorrifen.sdk.models.Category;
import com.dorrifen.sdk.models.DeliveryPromise;
import com.dorrifen.sdk.models.DeliveryVenue;
import com.dorrifen.sdk.models.DirectoryVenue;
import com.dorrifen.sdk.models.Foodspot;
import com.dorrifen.sdk.models.Order;
import com.dorrifen.sdk.models.OrderType;
import com.dorrifen.sdk.models.Venue;
import com.dorrifen.sdk.modules.modulescallbacks.venuecallbacks.OrderObserver;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.DeliveryPromiseRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.DirectorySearchRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.FoodspotCodeRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.deliver.DeliveryVenuesRequest;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.CategoriesResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.ComboMealResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.DeliveryPromiseResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetDirectorySearchResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetVenueResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.MainComboItemsResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.MenuItemResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.PostFoodspotCodeResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.SubcategoryResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.delivery.PostDeliveryVenuesResponse;
import com.dorrifen.sdk.utils.DateUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * Contains states and business logic related to Venue APIs calls and models.
 * <p>
 * Deals with core single source of truth states for Venue related states.
 *
 * @see Venue
 * @see DirectoryVenue
 * @see CommModule
 * <ul>
 * <li> postDirectorySearchAsync -  API call for directory venues
 * <li> getComboMealById - API call for Combo Meal items
 * <li> getMenuItemById - API call for menu items
 * <li> getSubcategoryById - API call for submenu categories
 * <li> getVenueInfoAsync - API call for venue info
 * <ul/>
 */

@SuppressWarnings("WeakerAccess")
class VenueModule {
  /**
   * Log tag used when a delivery promise request fails or the wait for promises is interrupted.
   */
  private static final String TAG = VenueModule.class.getSimpleName();
  /**
   * Single shared module; the constructor assigns it, so creating the object is what registers it.
   */
  private static VenueModule instance;
  /**
   * Holds the application context taken from the caller's context, so the long-lived singleton
   * never keeps a reference to a shorter-lived context such as an Activity.
   */
  private Context context;

  private Venue currentVenue;
  private Foodspot currentFoodspot;
  /**
   * Last venue fetched by getFoodspotVenueByIdAsyns; getFoodspotVenueById returns it only for a
   * matching id.
   */
  private Venue foodspotVenue;

  /**
   * In each cached pair, first is the capture time in milliseconds and second is the list; both
   * start as (0, null) and keep that value until the matching search succeeds.
   */
  private Pair<Long, List<DirectoryVenue>> directoryVenues;
  private Pair<Long, List<DeliveryVenue>> deliveryVenues;
  private Pair<Long, List<DirectoryVenue>> nearbyVenues;
  private Pair<Long, List<DirectoryVenue>> takeoutVenues;
  private Pair<Long, List<DirectoryVenue>> dineInVenues;

  private DeliveryVenue currentDeliveryVenue;

  /**
   * Orders keyed by order id, so storing an order whose id is already present replaces the older
   * entry.
   */
  private Map<Long, Order> orders;


  /**
   * Menu id that getComboMealsForItem sends; other menu calls take their menu id as a parameter
   * instead.
   */
  private int menuId;
  /**
   * Guards orders in setOrders, getOrders and addOrder, including the observer callback that
   * addOrder makes.
   */
  private final Object lockOrders = new Object();
  private final Object lockDeliveryVenues = new Object();
  /**
   * Taken by setCurrentVenue when it writes currentVenue.
   */
  private final Object lockVenue = new Object();
  private List<Category> categories = new ArrayList<>();
  private boolean shouldUpdateVenue = false;
  /**
   * At most one observer per order id, because the map keeps only the latest registration for each
   * id.
   */
  private Map<Long, OrderObserver> orderObservers = new HashMap<>();

  private VenueModule(Context context) {
    instance = this;
    // Keeping the application context rather than the given one means any Activity or Service can
    // be passed in safely.
    this.context = context.getApplicationContext();
    orders = new HashMap<>();
    // Each cache starts with time 0 and a null list, so a reader can tell that no search has been
    // stored yet.
    directoryVenues = new Pair<>(0L, null);
    deliveryVenues = new Pair<>(0L, null);
    nearbyVenues = new Pair<>(0L, null);
    dineInVenues = new Pair<>(0L, null);
    takeoutVenues = new Pair<>(0L, null);
  }

  /**
   * Retrieves instance of the module.
   *
   * @param context - context reference
   * @return returns new instance of module or singleton reference
   */
  public static VenueModule getInstance(Context context) {
    // The first call builds the module, and the constructor stores it in instance; later calls
    // return that object and ignore the context they are given.
    if (instance == null) {
      return new VenueModule(context);
    }

    return instance;
  }

  public List<Category> getCategories() {
    // Returns the held list itself, so changes the caller makes are seen by every later caller.
    return this.categories;
  }

  /**
   * Getter for the current Venue model.
   *
   * @return currently selected {@link Venue}
   */
  public Venue getCurrentVenue() {
    return currentVenue;
  }

  public void setCurrentVenue(Venue currentVenue) {
    synchronized (lockVenue) {
      this.currentVenue = currentVenue;
    }

  }

  public DeliveryVenue getCurrentDeliveryVenue() {
    return currentDeliveryVenue;
  }

  public void setCurrentDeliveryVenue(DeliveryVenue currentDeliveryVenue) {
    this.currentDeliveryVenue = currentDeliveryVenue;
  }

  public boolean shouldUpdateVenue() {
    return shouldUpdateVenue;
  }

  public void setShouldUpdateVenue(boolean shouldUpdateVenue) {
    this.shouldUpdateVenue = shouldUpdateVenue;
  }

  /**
   * Retrieves info for the venue for a given id.
   *
   * @param venueId          {@link Venue} id
   * @param responseListener interface to catch response for venue
   * @param errorListener    interface to catch errors for venue
   */
  public void getVenueInfoAsync(final long venueId, final Response.Listener<GetVenueResponse> responseListener,
                                Response.ErrorListener errorListener) {
    // Forwards to CommModule without storing anything; only getFoodspotVenueByIdAsyns caches a
    // fetched venue.
    CommModule.getInstance(context).getVenue(venueId, responseListener, errorListener);
  }

  /**
   * Retrieves info for the venue for a given id.
   *
   * @param venueId          {@link Venue} id
   * @param responseListener interface to catch response for venue
   * @param errorListener    interface to catch errors for venue
   */
  public void getVenueV2(final long venueId, final Response.Listener<GetVenueResponse> responseListener,
                                Response.ErrorListener errorListener) {
    // Same pass-through as getVenueInfoAsync, using CommModule's V2 venue request.
    CommModule.getInstance(context).getVenueV2(venueId, responseListener, errorListener);
  }

  protected void setMenuId(int menuId) {
    this.menuId = menuId;
  }

  void clearMenuId() {
    // Zero is the cleared value that getComboMealsForItem sends until setMenuId is called again.
    setMenuId(0);
  }

  public int getMenuId() {
    return menuId;
  }

  public void getComboMealsForItem(long venueId, int categoryId, long subcategoryId, long itemId,
                                   int orderType, final Response.Listener<MainComboItemsResponse> responseListener,
                                   Response.ErrorListener errorListener) {
    // Sends the stored menuId field, so setMenuId must run before this call for the request to
    // carry the intended menu.
    CommModule.getInstance(context).getComboMealsForItem(venueId, menuId, categoryId, subcategoryId, itemId,
        orderType, responseListener, errorListener);
  }

  public void getCategories(long venueId, final int menuId, int orderType,
                            final Response.Listener<CategoriesResponse> responseListener,
                            Response.ErrorListener errorListener) {
    // The wrapping lambda lets callers pass a null listener, in which case the response is
    // dropped. The menuId parameter here shadows the field.
    CommModule.getInstance(context).getCategories(venueId, menuId, orderType, response -> {
      if (responseListener != null) {
        responseListener.onResponse(response);
      }
    }, errorListener);
  }

  public void getCategoriesV2(long storeId, int menuId, int orderType,
                              final Response.Listener<CategoriesResponse> responseListener,
                              Response.ErrorListener errorListener) {
    CommModule.getInstance(context).getCategoriesV2(storeId, menuId, orderType, response -> {
      if (responseListener != null) {
        responseListener.onResponse(response);
      }
    }, errorListener);
  }


  public void getSubcategoryById(long venueId, final int menuId, final int categoryId, final long subcategoryId, final int orderType,
                                 Response.Listener<SubcategoryResponse> responseListener,
                                 Response.ErrorListener errorListener) {
    // Same null-tolerant wrapping as getCategories; nothing from the response is cached.
    CommModule.getInstance(context).getSubcategory(venueId, menuId, categoryId, subcategoryId, orderType, response -> {
      if (responseListener != null) {
        responseListener.onResponse(response);
      }
    }, errorListener);
  }

  public void getMenuItemById(long venueId, final int menuId, final int categoryId, final long subcategoryId, final int itemId,
                              final int orderType, boolean setPriceDetails,
                              Response.Listener<MenuItemResponse> responseListener,
                              Response.ErrorListener errorListener) {
    // setPriceDetails is passed through to CommModule unchanged, and a null listener simply drops
    // the response.
    CommModule.getInstance(context).getItem(venueId, menuId, categoryId, subcategoryId, itemId, orderType,
        setPriceDetails, response -> {
          if (responseListener != null) {
            responseListener.onResponse(response);
          }
        }, errorListener);
  }

  public void getComboMealById(long venueId, final int menuId, final int categoryId, final long subcategoryId,
                               final int itemId, final long mainComboItemId, final int orderType, final boolean setPriceDetails,
                               Response.Listener<ComboMealResponse> responseListener,
                               Response.ErrorListener errorListener) {
    // Hands both listeners to CommModule as given, without the wrapping lambda that the
    // neighbouring menu calls add.
    CommModule.getInstance(context).getComboMeal(venueId, menuId, categoryId, subcategoryId, itemId, mainComboItemId,
        orderType, setPriceDetails, responseListener, errorListener);
  }

  public void postDirectorySearchAsync(final Response.Listener<GetDirectorySearchResponse> responseListener,
                                       final Response.ErrorListener errorListener, double lat,
                                       double lon) {
    // The search sends only a latitude and longitude, with no order type filter, and its result
    // fills the general directory cache.
    CommModule.getInstance(context).getVenues(
        new DirectorySearchRequestBody.Builder().setLatitude(lat).setLongitude(lon).build(), response -> {
          // The array is wrapped with Arrays.asList, which gives a fixed-size list backed by it. A
          // failed search never reaches this point, so the previous cached pair and its timestamp
          // stay in place.
          directoryVenues = new Pair<>(System.currentTimeMillis(), Arrays.asList(response.getDirectoryVenues()));
          if (responseListener != null) {
            responseListener.onResponse(response);
          }
        }, errorListener);
  }

  public void postDirectoryTakeoutSearchAsync(final Response.Listener<GetDirectorySearchResponse> responseListener,
                                              final Response.ErrorListener errorListener, double lat,
                                              double lon, List<OrderType.Type> orderTypes) {
    CommModule.getInstance(context).getVenues(
        new DirectorySearchRequestBody.Builder().setLatitude(lat).setLongitude(lon).setOrderType(orderTypes).build(), response -> {
          // The request matches the dine-in search; only the orderTypes the caller passes and the
          // cache written here tell the two apart.
          takeoutVenues = new Pair<>(System.currentTimeMillis(), Arrays.asList(response.getDirectoryVenues()));
          if (responseListener != null) {
            responseListener.onResponse(response);
          }
        }, errorListener);
  }

  public void postDirectoryDineInSearchAsync(final Response.Listener<GetDirectorySearchResponse> responseListener,
                                              final Response.ErrorListener errorListener, double lat,
                                              double lon, List<OrderType.Type> orderTypes) {
    CommModule.getInstance(context).getVenues(
        new DirectorySearchRequestBody.Builder().setLatitude(lat).setLongitude(lon).setOrderType(orderTypes).build(), response -> {
          // Stores the dine-in result with its capture time; on error the earlier dineInVenues
          // pair stays unchanged.
          dineInVenues = new Pair<>(System.currentTimeMillis(), Arrays.asList(response.getDirectoryVenues()));
          if (responseListener != null) {
            responseListener.onResponse(response);
          }
        }, errorListener);
  }

  public void postDeliveryVenues(String customerOrAddressId,
                                 final Response.Listener<PostDeliveryVenuesResponse> responseListener,
                                 Response.ErrorListener errorListener) {
    // Searching by customer or address id caches the venues and answers at once, with no delivery
    // promise lookups.
    CommModule.getInstance(context).postDeliveryVenues(new DeliveryVenuesRequest(customerOrAddressId),
        new Response.Listener<PostDeliveryVenuesResponse>() {
          @Override
          public void onResponse(PostDeliveryVenuesResponse response) {
            deliveryVenues = new Pair<>(System.currentTimeMillis(), response.getDeliveryVenues());
            if (responseListener != null) {
              responseListener.onResponse(response);
            }
          }
        }, errorListener);
  }

  void postDeliveryPromise(DeliveryPromiseRequestBody bodyRequest, final Response.Listener<DeliveryPromiseResponse> responseListener,
                           final Response.ErrorListener errorListener) {
    // Used by getDeliveryPromise for each eligible venue; a null listener drops the response.
    CommModule.getInstance(context).postDeliveryPromise(bodyRequest, response -> {
      if (responseListener != null) {
        responseListener.onResponse(response);
      }
    }, errorListener);
  }

  public void postDeliveryVenues(Double latitude, Double longitude,
                                 final Response.Listener<PostDeliveryVenuesResponse> responseListener,
                                 final Response.ErrorListener errorListener) {
    DeliveryVenuesRequest request = new DeliveryVenuesRequest(latitude, longitude);
    CommModule.getInstance(context).postDeliveryVenues(request, response -> {
      List<DeliveryVenue> venues = response.getDeliveryVenues();
      // The venues are cached before any promise arrives, and the Venue objects are shared, so
      // promises added later also show through this cached list.
      deliveryVenues = new Pair<>(System.currentTimeMillis(), venues);

      // The caller's listener is not called here; getDeliveryPromise calls it once every promise
      // request has ended.
      getDeliveryPromise(latitude, longitude, response, responseListener);
    }, errorListener);
  }

  /**
   * Picks which venues get promise requests. For example, 5 venues under a brand with
   * isUseFirstDeliveryVenue set give a one-element list holding the first venue, while a null or
   * empty list gives an empty list.
   */
  private List<DeliveryVenue> getVenuesForPromise(List<DeliveryVenue> venues) {

    if (venues != null && venues.size() > 0) {
      Brand brand = MenuCoreModule.get().getBrand();
      if (brand != null && brand.isUseFirstDeliveryVenue()) {
        return Arrays.asList(venues.get(0));
      } else {
        return venues;
      }

    } else {
      return Collections.emptyList();
    }
  }

  /**
   * The latch starts at the number of selected venues, and each loop pass counts it down exactly
   * once. An ineligible venue counts down at once; an eligible one counts down in its success or
   * error callback. For example, with 3 venues and one ineligible, the count goes 3, then 2, then
   * 0 after both callbacks, and only then does the response go out. An empty selection starts the
   * latch at 0, so the response is posted at once.
   */
  private void getDeliveryPromise(Double latitude, Double longitude, PostDeliveryVenuesResponse response,
                                  final Response.Listener<PostDeliveryVenuesResponse> responseListener) {
    List<DeliveryVenue> deliveryVenues = getVenuesForPromise(response.getDeliveryVenues());
    final CountDownLatch countDownLatch = new CountDownLatch(deliveryVenues.size());
    // Delivers the venues response once every promise request has finished
    Thread waitThread = new Thread(() -> {
      try {
        countDownLatch.await();
        if (responseListener != null) {
          // Posting through the main looper runs the listener on the UI thread, whichever thread
          // made the final countDown.
          new Handler(Looper.getMainLooper()).post(() -> responseListener.onResponse(response));
        }
      } catch (InterruptedException e) {
        // If the waiting thread is interrupted, the caller's listener is never called.
        Log.e(TAG, e.getLocalizedMessage(), e);
      }
    });
    waitThread.start();


    for (final DeliveryVenue venue : deliveryVenues) {
      // A venue is asked for a promise only if its venue has delivery integration, it delivers now
      // or will deliver, and it has an absolute time.
      if (venue.getVenue().isHasDeliveryIntegration() && venue.isDeliverNowOrWillDeliver() && venue.getAbsoluteTime() != null) {
        DeliveryPromiseRequestBody body = new DeliveryPromiseRequestBody(latitude, longitude);
        // The venue's absolute time is moved to UTC using the venue timezone offset, then written
        // as an ISO 8601 string for the device's default locale.
        body.expectedDeliveryTime = DateUtils.getISO8601StringForDate(
            DateUtils.getDateWithUTC(venue.getVenue().getTimezone().getOffset(), venue.getAbsoluteTime()), Locale.getDefault());
        // Each request names one store, so each reply is meant for one venue.
        body.storeIds = Arrays.asList(venue.getVenue().getId());
        body.timeUnitPrecision = DeliveryPromiseRequestBody.TimeUnitType.MILLISECOND.getUnitType();
        postDeliveryPromise(body, response1 -> {
          List<DeliveryPromise> deliveryPromises = response1.getDeliveryPromise();
          // This updates objects in the selected list, which are the same objects held in the
          // response, so the response posted later carries the promises.
          updateVenuesWithDeliveryPromise(deliveryPromises,deliveryVenues);
          countDownLatch.countDown();
        }, e -> {
          Log.e(TAG, e.getLocalizedMessage(), e);
          countDownLatch.countDown();
        });
      } else {
        countDownLatch.countDown();
      }
    }
  }

  /**
   * A venue whose id equals a promise's store id gets that promise. If several promises share an
   * id, the last one wins, and a venue with no match keeps whatever promise it had.
   */
  public void updateVenuesWithDeliveryPromise(List<DeliveryPromise> deliveryPromises, List<DeliveryVenue> deliveryVenues){
    for (DeliveryVenue venue : deliveryVenues){
      for (DeliveryPromise promise : deliveryPromises){
        if(venue.getVenue().getId() == promise.getStoreId()){
          venue.setDeliveryPromise(promise);
        }
      }
    }
  }

  public void getFoodspotVenueByIdAsyns(long venueId, final Response.Listener<GetVenueResponse> responseListener,
                                        Response.ErrorListener errorListener) {
    // Stores the fetched venue before calling the listener, so getFoodspotVenueById already sees
    // it inside the callback.
    CommModule.getInstance(context).getVenue(venueId, response -> {
      foodspotVenue = response.getVenue();
      if (responseListener != null) {
        responseListener.onResponse(response);
      }
    }, errorListener);
  }

  public Pair<Long, List<DirectoryVenue>> postDirectoryVenues() {
    // Returns the cached pair as stored; check for time 0 and a null list before the first
    // successful search.
    return directoryVenues;
  }

  public Pair<Long, List<DirectoryVenue>> postDirectoryTakeoutVenues() {
    return takeoutVenues;
  }

  public Pair<Long, List<DirectoryVenue>> postDirectoryDineInVenues() {
    return dineInVenues;
  }

  public Pair<Long, List<DeliveryVenue>> getDeliveryVenues() {
    // Reads the reference under lockDeliveryVenues; the list inside the pair is not copied.
    synchronized (lockDeliveryVenues) {
      return deliveryVenues;
    }
  }

  public Pair<Long, List<DirectoryVenue>> getNearbyVenues() {
    // Returns the nearby pair as built in the constructor, time 0 with a null list.
    return nearbyVenues;
  }

  public Venue getFoodspotVenueById(long id) {
    // Example: if the stored foodspot venue has id 12, asking for 12 returns it, and asking for 13
    // or asking before any fetch returns null.
    if (foodspotVenue == null || foodspotVenue.getId() != id) {
      return null;
    } else {
      return foodspotVenue;
    }
  }

  void setOrders(Order[] orders) {
    synchronized (lockOrders) {
      // Merges into the map: orders missing from the array are kept, and matching ids are
      // replaced.
      for (Order order : orders) {
        this.orders.put(order.getId(), order);
      }
    }
  }

  Order[] getOrders() {
    synchronized (lockOrders) {
      // Copies the values into a new array, so later changes to the map do not change the returned
      // array.
      return orders.values().toArray(new Order[orders.size()]);
    }
  }

  /**
   * Stores the order and then calls its observer, if there is one, on the calling thread while
   * lockOrders is still held.
   */
  void addOrder(Order order) {
    synchronized (lockOrders) {
      orders.put(order.getId(), order);
      OrderObserver orderObserver = orderObservers.get(order.getId());
      if (orderObserver != null) {
        orderObserver.onOrderUpdated(order);
      }
    }
  }

  Order getOrderById(long orderId) {
    // Returns null when no order with that id has been stored.
    return orders.get(orderId);
  }

  public void findFoodspotByCode(String code, Response.Listener<PostFoodspotCodeResponse> responseListener,
                                 Response.ErrorListener errorListener) {
    FoodspotCodeRequestBody requestBody = new FoodspotCodeRequestBody(code);
    // Looks a foodspot up by code without storing the result; the caller can keep it with
    // setCurrentFoodspot.
    CommModule.getInstance(context).postFoodspotCode(requestBody, response -> {
      if (responseListener != null) {
        responseListener.onResponse(response);
      }
    }, errorListener);
  }

  public Foodspot getCurrentFoodspot() {
    return currentFoodspot;
  }

  public void setCurrentFoodspot(Foodspot currentFoodspot) {
    this.currentFoodspot = currentFoodspot;
  }

  public void registerOrderObserver(long orderId, OrderObserver orderObserver) {
    // Registering again for the same order id replaces the earlier observer; it stays until
    // removeOrderObserver is called.
    orderObservers.put(orderId, orderObserver);
  }

  public void removeOrderObserver(long orderId) {
    orderObservers.remove(orderId);
  }

  public void clearCurrentVenue() {
    // Clears only the selected venue; the foodspot, delivery venue and cached searches stay as
    // they were.
    this.currentVenue = null;
  }
}
