package com.vk.sharing.target;

import java.util.Comparator;

/**
 * Orders targets through Targets.compareTargets. Both arguments must be Target, or the cast
 * throws.
 */
public final class TargetComparator
  implements Comparator
{
  public static final TargetComparator instance = new TargetComparator();
  
  private TargetComparator() {}
  
  @Override
  public final int compare(Object paramObject1, Object paramObject2)
  {
    return Targets.compareTargets((Target)paramObject1, (Target)paramObject2);
  }
}
