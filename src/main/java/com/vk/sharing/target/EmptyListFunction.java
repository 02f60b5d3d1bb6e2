/*
 * Fallback for a failed network target request that ignores the error and returns a fresh empty
 * list, so the stream completes normally.
 */
package com.vk.sharing.target;

import io.reactivex.functions.Function;

import java.util.ArrayList;

public final class EmptyListFunction
  implements Function<Throwable, ArrayList<Target>>
{
  public static final EmptyListFunction instance = new EmptyListFunction();
  
  private EmptyListFunction() {}
  
  @Override
  public final ArrayList<Target> apply(Throwable error)
    throws Exception
  {
    return new ArrayList<>();
  }
}
