package kd.scm.quo.opplugin.validator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.scm.common.util.BizPartnerUtil;

/**
 * Checks each bill's organization for the current user's supplier partnership.
 */
public class QuoInquiryToQuoteValidator extends AbstractValidator {

    @Override
    public Set<String> preparePropertys() {
        Set<String> preparePropertys = super.preparePropertys();
        // Loads "org" so that "org.id" can be read in validate.
        preparePropertys.add("org");
        return preparePropertys;
    }

    @Override
    public void validate() {
        // 按每条数据的组织校验当前用户的供应商合作关系
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        Map<Long, List<Long>> suppliersOfOrg = new HashMap<>();
        for (ExtendedDataEntity dataEntity : dataEntities) {
            long org = dataEntity.getDataEntity().getLong("org.id");
            List<Long> suppliers = suppliersOfOrg.computeIfAbsent(org, BizPartnerUtil::getSupplierByUserAndOrgOfBizPartner);
            // An empty supplier list means the user has no partnership with this organization. The
            // error goes on that bill.
            if (suppliers.size() == 0) {
                this.addErrorMessage(dataEntity, ResManager
                        .loadKDString("无当前询价方的合作权限，请联系询价方维护后再报价。", "QuoInquiryToQuoteValidator_0", "scm-quo-opplugin"));
            }
        }
    }

}
