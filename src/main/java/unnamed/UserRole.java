/*
 * Enumerates user roles, each with a display label and three drawable resources, and maps a label
 * string back to its role.
 */
package unnamed;

import com.wellatro.kepu.R;

public enum UserRole {
    ROLE_STUDENT("学生狗", R.drawable.role_student, R.drawable.role_student_selected, R.drawable.role_student_bgcolor),
    ROLE_WORKER("工作狂", R.drawable.role_worker, R.drawable.role_worker_selected, R.drawable.role_worker_bgcolor),
    ROLE_PARENTS("新爸妈", R.drawable.role_parents, R.drawable.role_parents_selected, R.drawable.role_parents_bgcolor),
    ROLE_BREADWINNER("夹心族", R.drawable.role_breadwinner, R.drawable.role_breadwinner_selected, R.drawable.role_breadwinner_bgcolor),
    ROLE_DISGUSTING("重口味", R.drawable.role_disgusting, R.drawable.role_disgusting_selected, R.drawable.role_disgusting_bgcolor),
    ROLE_ENJOY_LIFE("小清新", R.drawable.role_enjoy_life, R.drawable.role_enjoy_life_selected, R.drawable.role_enjoy_life_bgcolor),
    ROLE_BIG_BIGGER("高逼格", R.drawable.role_big_bigger, R.drawable.role_big_bigger_selected, R.drawable.role_big_bigger_bgcolor);

    public final String label;
    public final int iconRes;
    public final int selectedIconRes;
    /**
     * Every constant passes a drawable whose resource name ends in bgcolor here, not a string
     * resource.
     */
    public final int nameRes;

    UserRole(String label, int iconRes, int selectedIconRes, int nameRes) {
        this.label = label;
        this.iconRes = iconRes;
        this.selectedIconRes = selectedIconRes;
        this.nameRes = nameRes;
    }

    /**
     * Searches in declaration order and returns null for an unknown label. A null label also
     * returns null, because equals on each stored non-null label returns false for null.
     */
    public static UserRole fromLabel(String label) {
        for (UserRole role: UserRole.values()) {
            if (role.label.equals(label)) {
                return role;
            }
        }
        return null;
    }
}
