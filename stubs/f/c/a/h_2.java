// Stand-in for the permission library's callback (XXPermissions' OnPermissionCallback): b = granted, a = denied.
package f.c.a;

import java.util.List;

public interface h_2 {
    void b(List<String> granted, boolean all);

    default void a(List<String> denied, boolean never) {
    }
}
