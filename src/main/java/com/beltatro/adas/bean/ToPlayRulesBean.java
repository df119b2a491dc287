/*
 * Pairs a TrafficRule with a RegulationIdBean, both imported from the component bean package
 * rather than the same-named types in this package. equals and hashCode combine both parts, so a
 * pair can serve as a set element or map key.
 */
package com.beltatro.adas.bean;

import com.beltatro.adas.component.bean.RegulationIdBean;
import com.beltatro.adas.component.bean.TrafficRule;

public class ToPlayRulesBean {
    @Override
    public String toString() {
        return "ToPlayRulesBean{" +
                "data=" + data +
                ", regulationId=" + regulationId +
                '}';
    }

    public ToPlayRulesBean(TrafficRule data, RegulationIdBean regulationId) {
        this.data = data;
        this.regulationId = regulationId;
    }

    private TrafficRule data;
    private RegulationIdBean regulationId;

    public TrafficRule getData() {
        return data;
    }

    public void setData(TrafficRule data) {
        this.data = data;
    }

    public RegulationIdBean getRegulationId() {
        return regulationId;
    }

    public void setRegulationId(RegulationIdBean regulationId) {
        this.regulationId = regulationId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ToPlayRulesBean)) return false;

        ToPlayRulesBean that = (ToPlayRulesBean) o;

        // Both fields are dereferenced, so equals and hashCode require data and regulationId to be
        // non-null.
        return getData().equals(that.getData())&& getRegulationId().equals(that.getRegulationId());

    }

    @Override
    public int hashCode() {
        // Computes 31 * hash(data) + hash(regulationId), which stays consistent with the two-field
        // equals above.
        int result = getData().hashCode();
        result = 31 * result + getRegulationId().hashCode();
        return result;
    }
}
