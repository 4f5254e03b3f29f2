/*
 * Empty FileProvider subclass that gives update files their own provider class.
 */
package com.valleto.qingchao.UpdateApp;

import androidx.core.content.FileProvider;

public class UpdateFileProvider extends FileProvider {
}
