/*
 * Describes one app section as received in JSON and stored through SectionDAO, with flags and
 * order all kept as strings. Static helpers list stored ids, pass a keep list for pruning, and
 * load every section sorted by numeric order. isEnabled reads the string flag. isInTabList and
 * getRelatedNavTab match navigation tabs by comparing each tab's section id, rendered as text,
 * with the inherited id.
 */
package com.velrifen.helper.models;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.velrifen.helper.dbagents.SectionDAO;
import com.velrifen.helper.utilities.VelriFenMainAppBar;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Section extends SSBaseModel {

    @Expose
    private String sectionName;
    @Expose
    private String sectionDescription;
    /**
     * Stored as text; isEnabled treats "true" in any case, or "1", as on.
     */
    @Expose
    private String selected;
    @SerializedName(value = "application_id")
    @Expose
    private String applicationId;
    @Expose
    private String order;
    @Expose
    @SerializedName(value = "associated_object_id")
    private String associatedObjectId;
    @Expose
    @SerializedName(value = "is_hierarchy")
    private String isHierarchy;
    @Expose
    @SerializedName(value = "is_map")
    private String isMap;
    @Expose
    @SerializedName(value = "is_email")
    private String isEmail;
    @Expose
    @SerializedName(value = "is_spin")
    private String isSpin;
    @Expose
    @SerializedName(value = "is_web")
    private String isWeb;
    @Expose
    @SerializedName(value = "web_address")
    private String webAddress;

    public static List<String> getListOfSectionIDs(Context ctx){
        return new SectionDAO().getListOfStoredIDs(ctx);
    }

    /**
     * Hands the ids to keep to the DAO, which decides what gets removed.
     */
    public static void deleteUnwantedEntries(Context ctx, List<String> toKeep){
        new SectionDAO().deleteEntriesFromList(ctx,toKeep);
    }

    public static List<Section> getAllSections(Context ctx){
        List<Section> ret = SectionDAO.getAllSections(ctx);
        // Sorts by order parsed as an integer, so "2" comes before "10", which a string comparison
        // would reverse. A null or non-numeric order throws NumberFormatException.
        Collections.sort(ret, new Comparator<Section>() {
            @Override
            public int compare(Section o1, Section o2) {
                return Integer.parseInt(o1.getOrder()) - Integer.parseInt(o2.getOrder());
            }
        });
        return ret;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public String getSectionDescription() {
        return sectionDescription;
    }

    public void setSectionDescription(String sectionDescription) {
        this.sectionDescription = sectionDescription;
    }

    public String getSelected() {
        return selected;
    }

    public boolean isEnabled() {
        // Boolean.valueOf ignores case and returns false for null, and "1".equalsIgnoreCase(null)
        // is false. So "TRUE" and "1" enable the section, while "yes" and null don't.
        return Boolean.valueOf(selected) || "1".equalsIgnoreCase(selected);
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getAssociatedObjectId() {
        return associatedObjectId;
    }

    public void setAssociatedObjectId(String associatedObjectId) {
        this.associatedObjectId = associatedObjectId;
    }

    public String getIsHierarchy() {
        return isHierarchy;
    }

    public void setIsHierarchy(String isHierarchy) {
        this.isHierarchy = isHierarchy;
    }

    public String getIsMap() {
        return isMap;
    }

    public void setIsMap(String isMap) {
        this.isMap = isMap;
    }

    public String getIsEmail() {
        return isEmail;
    }

    public void setIsEmail(String isEmail) {
        this.isEmail = isEmail;
    }

    public String getIsSpin() {
        return isSpin;
    }

    public void setIsSpin(String isSpin) {
        this.isSpin = isSpin;
    }

    /**
     * Saves this section through SectionDAO.
     */
    public void writeToDataBase(Context ctx) {
        new SectionDAO().store(ctx, this);
    }

    public boolean isInTabList(List<VelriFenMainAppBar.NavigationTab> tabsAvailable){
        if(tabsAvailable!=null) {
            for (VelriFenMainAppBar.NavigationTab tab : tabsAvailable) {
                // Concatenating with "" turns the tab's section id into text, so it can equal the
                // String id; for example, 5 becomes "5".
                if (("" + tab.getSectionID()).equals(this.id)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Unlike isInTabList, this throws on a null list. It returns the first matching tab, or null
     * when none match.
     */
    public VelriFenMainAppBar.NavigationTab getRelatedNavTab(List<VelriFenMainAppBar.NavigationTab> tabsAvailable){
        for (VelriFenMainAppBar.NavigationTab tab : tabsAvailable) {
            if (("" + tab.getSectionID()).equals(this.id)) {
                return tab;
            }
        }
        return null;
    }

    public String getIsWeb() {
        return isWeb;
    }

    public void setIsWeb(String isWeb) {
        this.isWeb = isWeb;
    }

    public String getWebAddress() {
        return webAddress;
    }

    public void setWebAddress(String webAddress) {
        this.webAddress = webAddress;
    }
}
