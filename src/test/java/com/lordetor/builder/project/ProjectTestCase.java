package com.lordetor.builder.project;

import com.google.gson.JsonObject;
import com.lordetor.builder.AppTestCase;

import java.util.List;

import stubserver.Crud;

/** Helpers of the project and enterprise screens' tests: the seed's ids, pending applications. */
public abstract class ProjectTestCase extends AppTestCase {
    protected static final String E1 = "e0000000-0000-4000-8000-000000000001";
    protected static final String P1 = "a1000000-0000-4000-8000-000000000001";
    protected static final String P2 = "a1000000-0000-4000-8000-000000000002";
    protected static final String NEWBIE = "b0000000-0000-4000-8000-000000000003";

    /** newbie01's pending join applications on the server. */
    protected List<JsonObject> pending() {
        return Crud.where(server.store().where("UserApply", "SUserId", NEWBIE), "Status", 1);
    }
}
