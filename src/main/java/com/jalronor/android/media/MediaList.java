/*
 * Holds a list of source items and hands out the ones that implement IParseSource; its VideoInfo
 * accessors return fixed zero or null values.
 */
package com.jalronor.android.media;

import com.belnovio.android.plugin.IParseSource;

import java.util.ArrayList;

public final class MediaList extends PlayItem
  implements VideoInfo
{
  public final ArrayList<IParseSource> getParseSources()
  {
    ArrayList<IParseSource> list;
    // Returns null when there are no sources, but an empty list when sources exist and none of
    // them implement IParseSource.
    if ((this.sources != null) && (this.sources.size() != 0))
    {
      list = new ArrayList<IParseSource>();
      for (SourceItem source : (Iterable<SourceItem>)this.sources)
      {
        if ((source instanceof IParseSource))
          list.add((IParseSource)source);
      }
    }
    else
    {
      list = null;
    }
    return list;
  }

  @Override
  public final int getEpisode()
  {
    return 0;
  }

  @Override
  public final int getEpisodeId()
  {
    return 0;
  }

  @Override
  public final int getSeason()
  {
    return 0;
  }

  @Override
  public final String getTitle()
  {
    return null;
  }

  @Override
  public final int getVideoId()
  {
    return 0;
  }
}
