package com.vk.sharing.target;

import io.reactivex.functions.Consumer;

/**
 * Passes an error from the cache and network load to the loader, which then reports onLoadError.
 */
public final class LoadErrorConsumer
  implements Consumer
{
  private final TargetsLoader loader;
  
  public LoadErrorConsumer(TargetsLoader paramTargetsLoader)
  {
    this.loader = paramTargetsLoader;
  }
  
  @Override
  public final void accept(Object paramObject)
    throws Exception
  {
    this.loader.handleLoadError((Throwable)paramObject);
  }
}
