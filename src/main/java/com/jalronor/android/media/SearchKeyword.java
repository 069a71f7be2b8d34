/*
 * Pairs a search keyword with an integer type, compares keywords by suffix and prints itself as a
 * small JSON-like string.
 */
package com.jalronor.android.media;

public final class SearchKeyword
{
  private String keyword;
  private int type;

  public SearchKeyword(String keyword, int type)
  {
    this.keyword = keyword;
    this.type = type;
  }

  @Override
  public final boolean equals(Object obj)
  {
    boolean result;
    // equals ignores type, and when either keyword is null it falls back to Object identity. With
    // this keyword "abc" and the other "xabc" the result is true, but with them swapped it is
    // false.
    if ((obj != null) && (obj instanceof SearchKeyword))
    {
      SearchKeyword other = (SearchKeyword)obj;
      // another keyword matches when it ends with this one
      if ((other.keyword != null) && (this.keyword != null))
        result = other.keyword.endsWith(this.keyword);
      else
        result = super.equals(obj);
    }
    else
    {
      result = false;
    }
    return result;
  }

  @Override
  public final String toString()
  {
    StringBuilder builder = new StringBuilder();
    // type is written as a quoted string, so keyword "news" with type 2 prints {"keyword":"news",
    // "type":"2"}.
    builder.append("{\"keyword\":\"").append(this.keyword).append("\", ").append("\"type\":\"").append(this.type).append("\"}");
    return builder.toString();
  }
}
