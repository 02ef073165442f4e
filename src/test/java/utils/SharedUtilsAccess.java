package utils;

import java.util.List;

import links.LinkData;

/** Reaches SharedUtils' package-private helpers from tests of other packages. */
public final class SharedUtilsAccess {
    private SharedUtilsAccess() {
    }

    public static LinkData firstOpenableLink(List<?> links) {
        return SharedUtils.firstOpenableLink(links);
    }
}
