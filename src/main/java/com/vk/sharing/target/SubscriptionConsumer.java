/*
 * Runs when a search stream is subscribed and raises the search flag through
 * TargetsLoader.markSearchStarted, so further search calls are ignored; the Disposable is not
 * used.
 */
package com.vk.sharing.target;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public final class SubscriptionConsumer
  implements Consumer<Disposable>
{
  private final TargetsLoader loader;
  
  public SubscriptionConsumer(TargetsLoader loader)
  {
    this.loader = loader;
  }
  
  @Override
  public final void accept(Disposable disposable)
    throws Exception
  {
    this.loader.markSearchStarted(disposable);
  }
}
