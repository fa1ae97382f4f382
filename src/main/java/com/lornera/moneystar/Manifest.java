package com.lornera.moneystar;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE = "com.lornera.moneystar.permission.C2D_MESSAGE";
    }
}
