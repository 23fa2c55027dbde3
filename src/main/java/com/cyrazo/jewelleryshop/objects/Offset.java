/*
 * Holds paging values and writes them as a path segment; for example, count 20 and skip 40 give
 * "offsets/20/40/".
 */
package com.cyrazo.jewelleryshop.objects;

import android.net.Uri;

public class Offset {
    public Integer count = null;
    public Integer skip = null;

    public String toUriPart() {
        // The segment is empty unless count is above zero and skip is set, so clear() removes it.
        return (count != null && count > 0 && skip != null) ? String.format("offsets/%s/%s/",
                Uri.encode(count.toString()),
                Uri.encode(skip.toString())) : "";
    }

    public void setOffset(int count, int skip) {
        this.count = count;
        this.skip = skip;
    }

    public void clear() {
        count = null;
        skip = null;
    }
}
