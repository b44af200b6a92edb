package model;

import java.util.ArrayList;

/**
 * The instalment choices of a top-up.
 */
public class InstallmentList {
    public ArrayList<String> items = new ArrayList<>();
}
