/*
 * Exposes a source item's definition code and source name through IParseSource, converting the
 * integer definition with VideoDefinition.valueOfInt.
 */
package com.jalronor.android.media;

import com.belnovio.android.model.VideoDefinition;
import com.belnovio.android.plugin.IParseSource;

public final class MediaEntry extends SourceItem
  implements IParseSource
{
  @Override
  public final VideoDefinition getParseResolution()
  {
    return VideoDefinition.valueOfInt(this.definition);
  }

  @Override
  public final String getParseSource()
  {
    return this.sourceName;
  }
}
