/*
 * Keeps the first community address returned for the device's current location, for use by a map
 * item. When a loaded or changed community profile has more than one address, requestAddress gets
 * the location, stores it, fetches the community's addresses with it, keeps the first one and
 * refreshes the map holder if it is still reachable. The pending request is held in disposable.
 * reset and onProfileChanged dispose it, and onProfileLoaded checks it so that it does not start a
 * second request.
 */
package com.vk.profile.presenter.f;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.location.Location;

import com.vk.api.groups.GroupsGetAddresses;
import com.vk.dto.common.data.VKList;
import com.vk.dto.profile.Address;
import com.vk.location.LocationUtils;
import com.vk.profile.adapter.items.AddressMapInfoItem;
import com.dalsaza.lite.api.ExtendedCommunityProfile;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.lang.ref.WeakReference;

import kotlin.jvm.functions.Function0;

@SuppressLint({"MissingPermission"})
public final class CommunityLocationController {
    private Address address;
    // Invoked on every getActivity call. A null result makes requestAddress do nothing.
    private final Function0<Activity> activityProvider;
    private boolean active;
    // Invoked again each time a request is built, and its value is passed to GroupsGetAddresses
    // along with groupId.
    private final Function0<Integer> countProvider;
    // Set when a request starts and cleared by reset, onProfileChanged and the error handler, but
    // not after a success. A successful request therefore also stops onProfileLoaded from
    // requesting again.
    private Disposable disposable;
    private Location location;
    // A cleared reference only skips the refresh after a result arrives.
    private WeakReference<AddressMapInfoItem.MapHolder> mapHolder;
    // Holds the negated profile uid, so a uid of -42 gives 42. requestAddress reads the value that
    // is current when the location arrives.
    private int groupId;

    public CommunityLocationController(Function0<? extends Activity> activityProvider, Function0<Integer> countProvider) {
        this.activityProvider = (Function0<Activity>) activityProvider;
        this.countProvider = countProvider;
    }

    public final Activity getActivity() {
        return this.activityProvider.invoke();
    }

    public final int getCount() {
        return this.countProvider.invoke().intValue();
    }

    private final void requestAddress() {
        Activity activity = getActivity();
        // Without an activity, no request is made, and address and disposable stay as they were.
        if (activity != null) {
            // Remember the current location, then load the addresses sorted against it
            Disposable request = LocationUtils.INSTANCE.requestLocation(activity).doOnNext(new Consumer<Location>() {
                @Override
                public final void accept(Location location) {
                    CommunityLocationController.this.setLocation(location);
                }
            }).flatMap(new Function<Location, Observable<VKList<Address>>>() {
                @Override
                public final Observable<VKList<Address>> apply(Location location) {
                    GroupsGetAddresses groupsGetAddresses = new GroupsGetAddresses(CommunityLocationController.this.groupId, CommunityLocationController.this.getCount(), true);
                    groupsGetAddresses.setLocation(CommunityLocationController.this.getLocation());
                    groupsGetAddresses.prepare();
                    return groupsGetAddresses.toUiObservable();
                }
            }).subscribe(new Consumer<VKList<Address>>() {
                @Override
                public final void accept(VKList<Address> list) {
                    // An empty list clears the address instead of keeping an older one.
                    CommunityLocationController.this.setAddress(list.isEmpty() ? null : list.get(0));
                    WeakReference<AddressMapInfoItem.MapHolder> reference = CommunityLocationController.this.getMapHolder();
                    if (reference != null) {
                        AddressMapInfoItem.MapHolder holder = reference.get();
                        if (holder != null) {
                            holder.update();
                        }
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public final void accept(Throwable error) {
                    // Clearing the handle lets a later onProfileLoaded try again, while address is
                    // left unchanged.
                    CommunityLocationController.this.setDisposable(null);
                }
            });
            // A chain that already ended during subscribe reports isDisposed, so null is stored
            // and the error handler's clearing is not undone.
            this.disposable = request.isDisposed() ? null : request;
        }
    }

    public final Address getAddress() {
        return this.address;
    }

    public final boolean getActive() {
        return this.active;
    }

    public final WeakReference<AddressMapInfoItem.MapHolder> getMapHolder() {
        return this.mapHolder;
    }

    public final Location getLocation() {
        return this.location;
    }

    public final void onProfileChanged(ExtendedCommunityProfile extendedCommunityProfile) {
        // Only profile type 35 with more than one address triggers a refetch. The old request is
        // disposed and the address cleared first, so an older result cannot overwrite the new one.
        if (extendedCommunityProfile.profileType == 35 && extendedCommunityProfile.getAddressCount() > 1) {
            this.groupId = -extendedCommunityProfile.profile.uid;
            this.address = null;
            Disposable current = this.disposable;
            if (current != null) {
                current.dispose();
            }
            this.disposable = null;
            requestAddress();
        }
    }

    public final void onProfileLoaded(ExtendedCommunityProfile extendedCommunityProfile) {
        this.groupId = -extendedCommunityProfile.profile.uid;
        // Starts a request only when no address is cached and none is pending, so repeated loads
        // do not fetch again.
        if (extendedCommunityProfile.getAddressCount() > 1 && this.address == null && this.disposable == null) {
            requestAddress();
        }
    }

    public final void reset() {
        // Cancels any pending request and clears the address, while location, groupId and
        // mapHolder are kept.
        this.address = null;
        Disposable current = this.disposable;
        if (current != null) {
            current.dispose();
        }
        this.disposable = null;
    }

    public final void setActive(boolean active) {
        this.active = active;
    }

    public final void setAddress(Address address) {
        this.address = address;
    }

    public final void setDisposable(Disposable disposable) {
        this.disposable = disposable;
    }

    public final void setLocation(Location location) {
        this.location = location;
    }

    public final void setMapHolder(WeakReference<AddressMapInfoItem.MapHolder> mapHolder) {
        this.mapHolder = mapHolder;
    }

    public final void updateAddress(Location location, ExtendedCommunityProfile extendedCommunityProfile) {
        // A null location leaves the address as it is. Otherwise the address is replaced by the
        // profile's own address, or set to null when there is no profile.
        if (location != null) {
            this.address = extendedCommunityProfile != null ? extendedCommunityProfile.getAddress() : null;
        }
    }
}
