package kd.scm.quo.opplugin.validator;

import java.util.List;
import java.util.Set;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.scm.common.util.BizPartnerUtil;

/**
 * Checks only the first bill's organization, so every bill in one batch is assumed to share that
 * organization.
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
        // 仅按第一条数据的组织校验当前用户的供应商合作关系
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        ExtendedDataEntity dataEntity = dataEntities[0];
        long org = dataEntity.getDataEntity().getLong("org.id");
        List<Long> suppliers = BizPartnerUtil.getSupplierByUserAndOrgOfBizPartner(org);
        // An empty supplier list means the user has no partnership with this organization. The
        // error goes on the first bill only.
        if (suppliers.size() == 0) {
            this.addErrorMessage(dataEntity, ResManager
                    .loadKDString("无当前询价方的合作权限，请联系询价方维护后再报价。", "QuoInquiryToQuoteValidator_0", "scm-quo-opplugin"));
        }
    }

}
