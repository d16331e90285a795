// Stand-in for xUtils 2's RequestParams: the form fields and files of a request body.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {
    final List<String[]> textFields = new ArrayList<String[]>();
    final List<Object[]> fileFields = new ArrayList<Object[]>();

    public RequestParams() {
    }

    public void addBodyParameter(String name, String value) {
        textFields.add(new String[] { name, value });
    }

    public void addBodyParameter(String name, File file) {
        fileFields.add(new Object[] { name, file });
    }

    public List<String[]> getTextFields() {
        return textFields;
    }

    public List<Object[]> getFileFields() {
        return fileFields;
    }
}
