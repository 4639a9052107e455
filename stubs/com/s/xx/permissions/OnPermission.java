// Stand-in for XXPermissions' result listener (not in any registry).
package com.s.xx.permissions;

import java.util.List;

public interface OnPermission {
    void hasPermission(List<String> granted, boolean isAll);

    void noPermission(List<String> denied, boolean quick);
}
