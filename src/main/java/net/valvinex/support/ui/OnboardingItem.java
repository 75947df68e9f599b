/*
 * Describes one page of the onboarding pager: its title and description as text or as resource
 * ids, an icon id, optional text styles, and a flag that marks the page as the splash page.
 * toBundle and fromBundle copy every field to and from a Bundle under fixed keys, so an item can
 * travel in fragment arguments and be rebuilt on the other side. Setters return the item for
 * chaining.
 */
package net.valvinex.support.ui;

import android.os.Bundle;

public class OnboardingItem {
    /**
     * Text fields start as "" and resource ids as 0, so each constructor leaves the form it does
     * not use at these values.
     */
    public String title = "";
    public String description = "";
    public int titleRes;
    public int descriptionRes;
    public int icon;
    public boolean isSplash = false;
    public TextConfig titleConfig;
    public TextConfig descConfig;

    public OnboardingItem() {
    }

    /**
     * Fills only the resource ids; title and description stay "" and isSplash stays false.
     */
    public OnboardingItem(int titleRes, int descriptionRes, int icon) {
        this.titleRes = titleRes;
        this.descriptionRes = descriptionRes;
        this.icon = icon;
    }

    public OnboardingItem(int titleRes, int descriptionRes, int icon, TextConfig titleConfig, TextConfig descConfig) {
        this(titleRes, descriptionRes, icon);
        this.titleConfig = titleConfig;
        this.descConfig = descConfig;
    }

    public OnboardingItem(String title, String description, int icon) {
        this.title = title;
        this.description = description;
        this.icon = icon;
    }

    public OnboardingItem(String title, String description, int icon, TextConfig titleConfig, TextConfig descConfig) {
        this(title, description, icon);
        this.titleConfig = titleConfig;
        this.descConfig = descConfig;
    }

    /**
     * This is the only constructor that sets isSplash; every other one leaves it false.
     */
    public OnboardingItem(String title, String description, int icon, boolean isSplash) {
        this(title, description, icon);
        this.isSplash = isSplash;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Overwrites every field, including those a constructor set. Missing keys fall back to false,
     * "", 0 or null. A null title stored by toBundle also comes back as "", because
     * Bundle.getString returns the default for a null value.
     */
    public void fromBundle(Bundle bundle) {
        // The splash flag travels under "is_first", and toBundle must write the same key.
        this.isSplash = bundle.getBoolean("is_first", false);
        this.title = bundle.getString("title", "");
        this.description = bundle.getString("description", "");
        this.titleRes = bundle.getInt("title_res");
        this.descriptionRes = bundle.getInt("description_res");
        this.icon = bundle.getInt("icon");
        // TextConfig is Parcelable, so both configs fit in the Bundle; a missing entry yields
        // null.
        this.titleConfig = bundle.getParcelable("title_config");
        this.descConfig = bundle.getParcelable("desc_config");
    }

    public String getDescription() {
        return description;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public int getDescriptionRes() {
        return descriptionRes;
    }

    public int getIcon() {
        return icon;
    }

    public TextConfig getTitleConfig() {
        return titleConfig;
    }

    public TextConfig getDescConfig() {
        return descConfig;
    }

    public boolean isSplash() {
        return isSplash;
    }

    /**
     * Writes the same keys that fromBundle reads, so a new field must be added to both methods.
     * For example, an item built with ("Hi", "Welcome", icon, true) stores is_first=true, title
     * "Hi" and title_res 0.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_first", isSplash);
        bundle.putString("title", title);
        bundle.putString("description", description);
        bundle.putInt("title_res", titleRes);
        bundle.putInt("description_res", descriptionRes);
        bundle.putInt("icon", icon);
        bundle.putParcelable("title_config", titleConfig);
        bundle.putParcelable("desc_config", descConfig);
        return bundle;
    }

    public OnboardingItem setDescConfig(TextConfig descConfig) {
        this.descConfig = descConfig;
        return this;
    }

    /**
     * The overloads split by type: the int form sets descriptionRes and the String form sets
     * description, and neither clears the other; setTitle works the same way.
     */
    public OnboardingItem setDescription(int descriptionRes) {
        this.descriptionRes = descriptionRes;
        return this;
    }

    public OnboardingItem setDescription(String description) {
        this.description = description;
        return this;
    }

    public OnboardingItem setIcon(int icon) {
        this.icon = icon;
        return this;
    }

    public OnboardingItem setTitle(int titleRes) {
        this.titleRes = titleRes;
        return this;
    }

    public OnboardingItem setTitle(String title) {
        this.title = title;
        return this;
    }

    public OnboardingItem setTitleConfig(TextConfig titleConfig) {
        this.titleConfig = titleConfig;
        return this;
    }

    @Override
    public String toString() {
        return "OnboardingItem{" +
                "title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", titleRes=" + titleRes +
                ", descriptionRes=" + descriptionRes +
                ", icon=" + icon +
                ", isSplash=" + isSplash +
                ", titleConfig=" + titleConfig +
                ", descConfig=" + descConfig +
                '}';
    }


}
