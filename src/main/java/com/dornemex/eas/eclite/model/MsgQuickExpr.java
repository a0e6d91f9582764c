/*
 * Treats one reaction as a value: two reactions are equal when both the expression and the user
 * match, so lists and sets see repeats as duplicates.
 */
package com.dornemex.eas.eclite.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * One quick-expression reaction on a message: the expression and the user who added it.
 */
public class MsgQuickExpr implements Serializable {

    public String expr;
    public String userId;

    public MsgQuickExpr(String expr, String userId) {
        this.expr = expr;
        this.userId = userId;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MsgQuickExpr)) {
            return false;
        }
        MsgQuickExpr other = (MsgQuickExpr) o;
        return TextUtils.equals(expr, other.expr) && TextUtils.equals(userId, other.userId);
    }

    @Override
    public int hashCode() {
        // Tolerates nulls the way equals does; for example a null expr with userId "u" hashes to 0
        // * 31 + "u".hashCode().
        return (expr == null ? 0 : expr.hashCode()) * 31 + (userId == null ? 0 : userId.hashCode());
    }
}
