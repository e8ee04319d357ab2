// Stand-in for Google's map renderer (Play services maps), which cannot run here: a map that draws
// nothing, handed out by GoogleMapFactory when MapsInitializer cannot load the renderer.
package com.dorrifen.menuwhite.models.map.google;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.dorrifen.menuwhite.models.map.BitmapDescriptor;
import com.dorrifen.menuwhite.models.map.CameraPosition;
import com.dorrifen.menuwhite.models.map.CameraUpdate;
import com.dorrifen.menuwhite.models.map.LatLng;
import com.dorrifen.menuwhite.models.map.LatLngBounds;
import com.dorrifen.menuwhite.models.map.MapClient;
import com.dorrifen.menuwhite.models.map.Marker;
import com.dorrifen.menuwhite.models.map.VisibleRegion;

import java.util.function.UnaryOperator;

/**
 * Stands in for Google's map where its renderer cannot start (no Google Play services, e.g. on a
 * JVM host). Nothing is drawn, so nothing can be tapped and markers keep only their position and
 * tag. The camera is a value: each move sets it at once and then reports move started (by the
 * app), move, finish and idle on the main looper, as a finished animation would. The visible region
 * is the camera target alone.
 */
final class GoogleOfflineMapClient implements MapClient {

    /** Google's own factories only work once the renderer is loaded, so these replace them. */
    static final BitmapDescriptor.Factory BITMAP_DESCRIPTOR_FACTORY =
            image -> GoogleBitmapDescriptor.wrap(new com.google.android.gms.maps.model.BitmapDescriptor(com.google.android.gms.dynamic.ObjectWrapper.wrap(image)));

    /** Pixel offsets and fitting bounds to a size need a screen: those keep the zoom and scroll nothing. */
    static final CameraUpdate.Factory CAMERA_UPDATE_FACTORY =
            new CameraUpdate.Factory() {
                @Override
                public CameraUpdate zoomIn() {
                    return new Update(c -> builder(c).zoom(c.zoom + 1).build());
                }

                // Zoom is not clamped here, unlike Google's map, which keeps it between its
                // minimum and maximum zoom: zoomOut from the starting zoom 2 gives 1, and further
                // calls go below zero.
                @Override
                public CameraUpdate zoomOut() {
                    return new Update(c -> builder(c).zoom(c.zoom - 1).build());
                }

                @Override
                public CameraUpdate scrollBy(float xPixel, float yPixel) {
                    return new Update(c -> c);
                }

                @Override
                public CameraUpdate zoomTo(float zoom) {
                    return new Update(c -> builder(c).zoom(zoom).build());
                }

                @Override
                public CameraUpdate zoomBy(float amount) {
                    return new Update(c -> builder(c).zoom(c.zoom + amount).build());
                }

                @Override
                public CameraUpdate zoomBy(float amount, Point focus) {
                    return zoomBy(amount);
                }

                @Override
                public CameraUpdate newCameraPosition(CameraPosition p) {
                    com.google.android.gms.maps.model.CameraPosition position = GoogleCameraPosition.unwrap(p);
                    return new Update(c -> position);
                }

                @Override
                public CameraUpdate newLatLng(LatLng latLng) {
                    com.google.android.gms.maps.model.LatLng target = GoogleLatLng.unwrap(latLng);
                    return new Update(c -> builder(c).target(target).build());
                }

                @Override
                public CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
                    com.google.android.gms.maps.model.LatLng target = GoogleLatLng.unwrap(latLng);
                    return new Update(c -> builder(c).target(target).zoom(zoom).build());
                }

                @Override
                public CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
                    return newLatLng(GoogleLatLng.wrap(GoogleLatLngBounds.unwrap(bounds).getCenter()));
                }

                @Override
                public CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
                    return newLatLngBounds(bounds, padding);
                }
            };

    private static com.google.android.gms.maps.model.CameraPosition.Builder builder(com.google.android.gms.maps.model.CameraPosition c) {
        return new com.google.android.gms.maps.model.CameraPosition.Builder(c);
    }

    private static final class Update implements CameraUpdate {
        private final UnaryOperator<com.google.android.gms.maps.model.CameraPosition> mMove;

        private Update(UnaryOperator<com.google.android.gms.maps.model.CameraPosition> move) {
            mMove = move;
        }
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    // Google's map also starts at 0,0 zoomed out.
    private com.google.android.gms.maps.model.CameraPosition mCamera =
            com.google.android.gms.maps.model.CameraPosition.fromLatLngZoom(new com.google.android.gms.maps.model.LatLng(0, 0), 2);
    private int mMarkerCount;
    private OnCameraMoveStartedListener mOnCameraMoveStartedListener;
    private OnCameraMoveListener mOnCameraMoveListener;
    private OnCameraIdleListener mOnCameraIdleListener;

    @Override
    public Marker addMarker(Marker.Options options) {
        return new OfflineMarker("m" + mMarkerCount++, GoogleMarkerOptions.unwrap(options).getPosition());
    }

    /**
     * Markers are not kept, so nothing is removed. Google's clear removes every marker and shape,
     * but markers handed out earlier keep answering getPosition and getTag here.
     */
    @Override
    public void clear() {
    }

    @Override
    public void setMapStyle(Style.Options style) {
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
    }

    @Override
    public CameraPosition getCameraPosition() {
        return GoogleCameraPosition.wrap(mCamera);
    }

    @Override
    public void moveCamera(CameraUpdate update) {
        animateCamera(update, null);
    }

    @Override
    public void animateCamera(CameraUpdate update) {
        animateCamera(update, null);
    }

    /**
     * The duration is dropped. Google's map animates over durationMs, while this map jumps to the
     * new camera at once.
     */
    @Override
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        animateCamera(update, callback);
    }

    /**
     * The callback only ever gets onFinish. Google's map calls onCancel instead when another move
     * or gesture stops an animation.
     */
    @Override
    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        mCamera = ((Update) update).mMove.apply(mCamera);
        mHandler.post(() -> {
            if (mOnCameraMoveStartedListener != null) {
                mOnCameraMoveStartedListener.onCameraMoveStarted(com.google.android.gms.maps.GoogleMap.OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
            }
            if (mOnCameraMoveListener != null) mOnCameraMoveListener.onCameraMove();
            if (callback != null) callback.onFinish();
            if (mOnCameraIdleListener != null) mOnCameraIdleListener.onCameraIdle();
        });
    }

    @Override
    public Projection getProjection() {
        return new Projection() {
            @Override
            public Point toScreenLocation(LatLng point) {
                return new Point();
            }

            @Override
            public VisibleRegion getVisibleRegion() {
                com.google.android.gms.maps.model.LatLng t = mCamera.target;
                return GoogleVisibleRegion.wrap(new com.google.android.gms.maps.model.VisibleRegion(t, t, t, t, new com.google.android.gms.maps.model.LatLngBounds(t, t)));
            }
        };
    }

    @Override
    public UiSettings getUiSettings() {
        return new UiSettings() {
            @Override
            public void setMapToolbarEnabled(boolean enabled) {
            }

            @Override
            public void setZoomControlsEnabled(boolean enabled) {
            }

            @Override
            public void setRotateGesturesEnabled(boolean enabled) {
            }

            @Override
            public void setAllGesturesEnabled(boolean enabled) {
            }
        };
    }

    @Override
    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        mOnCameraMoveStartedListener = listener;
    }

    @Override
    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        mOnCameraMoveListener = listener;
    }

    @Override
    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        mOnCameraIdleListener = listener;
    }

    @Override
    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
    }

    @Override
    public void setOnMapClickListener(OnMapClickListener listener) {
    }

    private static final class OfflineMarker implements Marker {
        private final String mId;
        private com.google.android.gms.maps.model.LatLng mPosition;
        private Object mTag;

        private OfflineMarker(String id, com.google.android.gms.maps.model.LatLng position) {
            mId = id;
            mPosition = position;
        }

        @Override
        public String getId() {
            return mId;
        }

        @Override
        public LatLng getPosition() {
            return GoogleLatLng.wrap(mPosition);
        }

        @Override
        public void setPosition(LatLng position) {
            mPosition = GoogleLatLng.unwrap(position);
        }

        @Override
        public Object getTag() {
            return mTag;
        }

        @Override
        public void setTag(Object tag) {
            mTag = tag;
        }

        @Override
        public void setTitle(String title) {
        }

        @Override
        public void setIcon(BitmapDescriptor icon) {
        }

        @Override
        public void setRotation(float rotation) {
        }

        @Override
        public void setZIndex(float zIndex) {
        }

        @Override
        public void remove() {
        }
    }
}
