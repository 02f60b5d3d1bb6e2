/*
 * Runs when a search stream completes, fails or is disposed, and calls TargetsLoader.resetSearch
 * so new searches are accepted again.
 */
package com.vk.sharing.target;

import io.reactivex.functions.Action;

public final class ResetSearchAction
  implements Action
{
  private final TargetsLoader loader;
  
  public ResetSearchAction(TargetsLoader loader)
  {
    this.loader = loader;
  }
  
  @Override
  public final void run()
    throws Exception
  {
    this.loader.resetSearch();
  }
}
