package com.valleto.qingchao.UpdateApp;

import java.io.Serializable;

/**
 * 版本更新信息（仅作监听器参数类型）
 */
public class UpdateAppBean implements Serializable {
}
