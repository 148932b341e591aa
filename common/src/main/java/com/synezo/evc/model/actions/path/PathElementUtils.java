package com.synezo.evc.model.actions.path;

import com.synezo.evc.model.Bounds;
import com.synezo.evc.model.Point;

import java.util.ArrayList;
import java.util.List;

public class PathElementUtils {

    /**
     * Returns copies of the elements moved so that their bounds start at (0, 0), as
     * PathUtils.normalizeSubpaths moves subpaths to a position. Elements whose bounds start at
     * (10, 20) are all moved by (-10, -20).
     */
    public static List<JPPathElement> normalize(List<JPPathElement> elements) {
        Bounds bounds = PathUtils.getElementBounds(elements);
        List<JPPathElement> result = new ArrayList<>();
        for (JPPathElement element : elements) {
            JPPathElement copy = element.copy();
            copy.offset(new Point(-bounds.x, -bounds.y));
            result.add(copy);
        }
        return result;
    }
}
