/*
 * Starts a music subscription purchase through one lazily created PurchasesManager and passes it
 * activity results while a purchase is in progress. Each purchase overload registers this helper
 * as an activity resulter on the host activity. It wraps the caller's callback so that, on either
 * outcome, the caller is told first and the helper then unregisters. Success also refreshes
 * network state, flags the account as subscribed and refreshes the player. purchaseDirect skips
 * registration and these side effects.
 */
package com.dalsaza.lite.fragments.money.r;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.core.util.build.BuildInfo;

import com.vk.audioipc.core.ApplicationPlayerHelper;
import com.vk.auth.VKAccountEditor;
import com.vk.core.fragments.FragmentImpl;
import com.vk.dto.common.data.Purchase1;
import com.vk.navigation.ActivityResulter;
import com.vk.navigation.ResulterProvider;
import com.dalsaza.lite.NetworkStateReceiver;
import com.dalsaza.lite.auth.VKAccountManager;
import com.dalsaza.lite.data.PurchasesManager;

public class BuyMusicSubscriptionHelper<D extends Purchase1>
  implements ActivityResulter, PurchasesManager.PurchaseCallback<D>
{
  /**
   * Created once and kept, so whichever overload runs first decides whether the manager is built
   * from an activity or a fragment; later calls reuse it either way.
   */
  private PurchasesManager<D> purchasesManager;
  
  private PurchasesManager<D> getPurchasesManager(final Activity activity)
  {
    if (this.purchasesManager == null) {
      this.purchasesManager = new PurchasesManager(activity);
    }
    return this.purchasesManager;
  }
  
  private PurchasesManager<D> getPurchasesManager(final FragmentImpl fragment)
  {
    if (this.purchasesManager == null) {
      this.purchasesManager = new PurchasesManager(fragment);
    }
    return this.purchasesManager;
  }
  
  private void registerResulter(Context context)
  {
    // When the context is not a ResulterProvider, debug builds throw; other builds skip
    // registration, so results never reach onActivityResult.
    if ((context instanceof ResulterProvider))
    {
      ((ResulterProvider)context).addActivityResulter(this);
      return;
    }
    if (BuildInfo.isDebug()) {
      throw new RuntimeException("activity must implement's ResulterProvider ");
    }
  }
  
  private void unregisterResulter(Context context)
  {
    if ((context instanceof ResulterProvider))
    {
      ((ResulterProvider)context).removeActivityResulter(this);
      return;
    }
    if (BuildInfo.isDebug()) {
      throw new RuntimeException("activity must implement's ResulterProvider");
    }
  }
  
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Results that arrive before any purchase has created the manager are dropped.
    if (this.purchasesManager != null) {
      this.purchasesManager.onActivityResult(requestCode, resultCode, data);
    }
  }
  
  @Override
  public void onPurchaseFailure(D purchase) {}
  
  @Override
  public void onPurchaseSuccess(D purchase)
  {
    // Success order: network update request, then the account flag is committed, then the player
    // refresh, which runs after the flag is saved.
    NetworkStateReceiver.requestUpdate();
    VKAccountEditor editor = VKAccountManager.edit();
    editor.setMusicSubscription(true);
    editor.commit();
    ApplicationPlayerHelper.refresh();
  }
  
  public void purchase(final Activity activity, D purchase, final PurchasesManager.PurchaseCallback<D> callback)
  {
    registerResulter(activity);
    getPurchasesManager(activity).purchase(purchase, new PurchasesManager.PurchaseCallback<D>()
    {
      @Override
      public void onPurchaseSuccess(D result)
      {
        callback.onPurchaseSuccess(result);
        // The caller's callback runs before the account is updated, so it cannot yet see the
        // subscription flag.
        BuyMusicSubscriptionHelper.this.onPurchaseSuccess(result);
        BuyMusicSubscriptionHelper.this.unregisterResulter(activity);
      }
      
      @Override
      public void onPurchaseFailure(D result)
      {
        callback.onPurchaseFailure(result);
        BuyMusicSubscriptionHelper.this.unregisterResulter(activity);
      }
    });
  }
  
  public void purchase(final FragmentImpl fragment, D purchase, final PurchasesManager.PurchaseCallback<D> callback)
  {
    // The activity is captured once so that registration and both unregister paths use the same
    // object.
    final Activity activity = fragment.getActivity();
    registerResulter(activity);
    getPurchasesManager(fragment).purchase(purchase, new PurchasesManager.PurchaseCallback<D>()
    {
      @Override
      public void onPurchaseSuccess(D result)
      {
        callback.onPurchaseSuccess(result);
        BuyMusicSubscriptionHelper.this.onPurchaseSuccess(result);
        // Unregisters from the activity it was registered with.
        BuyMusicSubscriptionHelper.this.unregisterResulter(activity);
      }
      
      @Override
      public void onPurchaseFailure(D result)
      {
        callback.onPurchaseFailure(result);
        BuyMusicSubscriptionHelper.this.unregisterResulter(activity);
      }
    });
  }
  
  public void purchaseDirect(FragmentImpl fragment, D purchase, PurchasesManager.PurchaseCallback<D> callback)
  {
    // No resulter is registered here, so this path gets no forwarded activity results and no
    // account update on success.
    getPurchasesManager(fragment).purchaseDirect(purchase, callback);
  }
}
