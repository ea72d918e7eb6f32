/*
 * Holds the HTTP endpoint strings the app uses: a few absolute web addresses and many relative API
 * paths, grouped by server module into static nested classes that act only as namespaces. Nothing
 * is computed here, and every field is a public static final String. Each value is therefore a
 * compile-time constant that the compiler copies into every class that reads it. Every relative
 * path starts with "/" and carries no host, so a caller must join it to one of the base addresses
 * before sending a request. Several nested classes reuse the same simple constant names with
 * different paths, so the qualifying class decides which route is actually called.
 */
package com.lordetor.builder.utils;

/**
 * The class has no instance state; it is only a holder for constants and nested holder classes.
 * Because the fields are compile-time constants, changing a value takes effect in a calling class
 * only when that class is recompiled; a stale build keeps the old string. Of the base addresses,
 * URL_BASE ends with "/" and URL_BASE_JZT does not. Joining URL_BASE_JZT with a path such as
 * URL_Account_Login by plain concatenation therefore puts exactly one slash between the port and
 * "Api".
 */
public class UrlUtil {
    //#region 区域全局
    public static final String URL_BASE = "https://app.builder-cloud.example/";


    //服务地址
    public static final String URL_BASE_JZT = "http://192.168.1.120:8066";
    /**
     * This address ends with "fileid=", so a file id is appended straight after it as that query
     * parameter's value. An id containing characters such as "&" or spaces would need URL encoding
     * by the caller to stay a single value. The share address just below ends with "?", so its
     * parameters follow directly with no separator. File.FileWPSPreviewByFileId,
     * FileMobile.FileWPSPreview and RelationRepositoryMobile.FileWPSPreview are separate relative
     * routes under other controllers.
     */
    public static final String WPS_URL = "http://file.builder-cloud.example/Office/PreviewSimple?fileid=";
    //分享地址
    public static final String URL_BASE_DOWNLOAD = "https://app.builder-cloud.example/static/AppDownload/index.html?";
    //疫情登记
    public static final String URL_LINK_JIANGKANG_DENGJI = "https://app.builder-cloud.example/link/epidemic-app/index.html";
    /**
     * This and the registration link just above are complete web page addresses, not API paths, so
     * nothing is joined to them. They differ in host and in the letter case of the "Link" segment,
     * so they cannot be swapped for each other.
     */
    public static final String URL_LINK_JIANGKANG = "https://user.builder-cloud.example/Link/epidemic-app/index.html";

    //配置地址
    public static final String SiteSetting = "/Api/Common/SiteSetting/File";

    //账户
    public static final String URL_Account_CheckOtherProject = "/Api/Auth/Account/CheckOtherProject";
    /**
     * All of these share the /Api/Auth/Account prefix, the same controller that the nested Account
     * class below also points into. Routes for one controller are therefore defined in two places,
     * and a search for an Account endpoint has to cover both the flat URL_Account_ fields and
     * UrlUtil.Account.
     */
    public static final String URL_Account_GetAllowSelectedArePhotos = "/Api/Auth/Account/GetAllowSelectedArePhotos";
    public static final String URL_Account_GetMyProjects = "/Api/Auth/Account/GetMyProjects";
    /**
     * Besides GetPhoneCode and GetPhoneLoginCode here, ValidCode holds a separate pair of
     * phone-code routes under /Api/Common/ValidCode. The four are distinct paths.
     */
    public static final String URL_Account_GetPhoneCode = "/Api/Auth/Account/GetPhoneCode";
    public static final String URL_Account_GetPhoneLoginCode = "/Api/Auth/Account/GetPhoneLoginCode";
    public static final String URL_Account_GetProjectWeather = "/Api/Auth/Account/GetProjectWeather";
    public static final String URL_Account_GetUser = "/Api/Auth/Account/GetUser";
    public static final String URL_Account_GetUserList = "/Api/Auth/Account/GetUserList";
    /**
     * Login and the LoginByPhone route on the next line are separate paths. Account.Mobile adds
     * two more login routes, LoginBuilderQrcode and LoginBuilderMobile, under the extra segment
     * /Mobile.
     */
    public static final String URL_Account_Login = "/Api/Auth/Account/Login";
    public static final String URL_Account_LoginByPhone = "/Api/Auth/Account/LoginByPhone";
    /**
     * Three different password routes exist: UpdatePassWord here, Account.UpdatePwd, and
     * PersonalCenter.SetPassWord under /Api/BaseInfo/PersonalCenter. Which one is used depends
     * only on the field a caller picks.
     */
    public static final String URL_Account_UpdatePassWord = "/Api/Auth/Account/UpdatePassWord";
    /**
     * PersonalCenter.UpdatePhone has the same final segment but points at
     * /Api/BaseInfo/PersonalCenter rather than this Auth controller.
     */
    public static final String URL_Account_UpdatePhone = "/Api/Auth/Account/UpdatePhone";

    //资料
    public static final String URL_DOCINFO_Add = "/Api/DocInfo/DocInfoController/Add";
    /**
     * Every document route includes the segment "DocInfoController", so paths here differ from the
     * bare controller names used by most nested classes. The server must match these segments
     * exactly, including letter case and spelling.
     */
    public static final String URL_DOCINFO_Del = "/Api/DocInfo/DocInfoController/Del";
    public static final String URL_DOCINFO_DocInfoFileImport = "/Api/DocInfo/DocInfoController/DocInfoFileImport";
    public static final String URL_DOCINFO_FileAdd = "/Api/DocInfo/DocInfoController/FileAdd";
    public static final String URL_DOCINFO_FileDel = "/Api/DocInfo/DocInfoController/FileDel";
    public static final String URL_DOCINFO_GetDocFileModelList = "/Api/DocInfo/DocInfoController/GetDocFileModelList";
    /**
     * The detail routes keep the segment spelling "Deatil" exactly as written, and GetFileDeatil
     * below does the same. The string has to match the server route, so a caller must use it as it
     * is.
     */
    public static final String URL_DOCINFO_GetDocInfoDeatil = "/Api/DocInfo/DocInfoController/GetDocInfoDeatil";
    public static final String URL_DOCINFO_GetDocInfos = "/Api/DocInfo/DocInfoController/GetDocInfos";
    public static final String URL_DOCINFO_GetDocInfosByKeyWord = "/Api/DocInfo/DocInfoController/GetDocInfosByKeyWord";
    public static final String URL_DOCINFO_GetFileDeatil = "/Api/DocInfo/DocInfoController/GetFileDeatil";

    //跟踪单
    public static final String URL_DelQstrack = "/Api/QsTrack/QsTrackController/DelQstrack";
    /**
     * Only some fields in this group carry the URL_QsTrack_ prefix, for example this one and
     * DelQualitychecking. All of them still share the /Api/QsTrack/QsTrackController prefix, so
     * grouping by field name does not show which controller a route belongs to; the path does.
     */
    public static final String URL_DelQstrackdetailed = "/Api/QsTrack/QsTrackController/DelQstrackdetailed";
    public static final String URL_DelQualitychecking = "/Api/QsTrack/QsTrackController/DelQualitychecking";
    /**
     * HiddenDangerMobile defines a route with the same final segment, GetIndexPSlineChart, under
     * /Api/Safe/HiddenDangerMobile. The two are different endpoints.
     */
    public static final String URL_GetIndexPSlineChart = "/Api/QsTrack/QsTrackController/GetIndexPSlineChart";
    public static final String URL_GetQsTrackQualityCount = "/Api/QsTrack/QsTrackController/GetQsTrackQualityCount";
    /**
     * HiddenDangerMobile.GetSecurityTypesList ends in the same segment but lives under the Safe
     * module, not QsTrack.
     */
    public static final String URL_GetSecurityTypesList = "/Api/QsTrack/QsTrackController/GetSecurityTypesList";
    /**
     * Add here and QsTrackAdd further down are two distinct routes on the same controller.
     */
    public static final String URL_QsTrack_Add = "/Api/QsTrack/QsTrackController/Add";
    public static final String URL_QsTrack_AddQPosition = "/Api/QsTrack/QsTrackController/AddQPosition";
    public static final String URL_QsTrack_AddWorkingProcedure = "/Api/QsTrack/QsTrackController/AddWorkingProcedure";
    /**
     * Addqualitychecking and QualitycheckingAdd further down are separate routes that differ only
     * in word order.
     */
    public static final String URL_QsTrack_Addqualitychecking = "/Api/QsTrack/QsTrackController/Addqualitychecking";
    /**
     * This delete route has the URL_QsTrack_ prefix, while the similar URL_DelQualitychecking
     * above has none. Both point into the same controller.
     */
    public static final String URL_QsTrack_DelQualitycheckingdetailed = "/Api/QsTrack/QsTrackController/DelQualitycheckingdetailed";
    public static final String URL_QsTrack_GetFileMonDBID = "/Api/QsTrack/QsTrackController/GetFileMonDBID";
    public static final String URL_QsTrack_GetHistoryOrgs = "/Api/QsTrack/QsTrackController/GetHistoryOrgs";
    public static final String URL_QsTrack_GetIndexModel = "/Api/QsTrack/QsTrackController/GetIndexModel";
    public static final String URL_QsTrack_GetIndexPSProblemCount = "/Api/QsTrack/QsTrackController/GetIndexPSProblemCount";
    public static final String URL_QsTrack_GetParentPositionWorkingprocedureModel = "/Api/QsTrack/QsTrackController/GetParentPositionWorkingprocedureModel";
    public static final String URL_QsTrack_GetPositionWorkingprocedureModel = "/Api/QsTrack/QsTrackController/GetPositionWorkingprocedureModel";
    public static final String URL_QsTrack_GetProgressDelayList = "/Api/QsTrack/QsTrackController/GetProgressDelayList";
    public static final String URL_QsTrack_GetQPositions = "/Api/QsTrack/QsTrackController/GetQPositions";
    public static final String URL_QsTrack_GetQsTrack = "/Api/QsTrack/QsTrackController/GetQsTrack";
    public static final String URL_QsTrack_GetQsTrackDeatil = "/Api/QsTrack/QsTrackController/GetQsTrackDeatil";
    public static final String URL_QsTrack_GetQsTracks = "/Api/QsTrack/QsTrackController/GetQsTracks";
    public static final String URL_QsTrack_GetQualitycheChkingkModel = "/Api/QsTrack/QsTrackController/GetQualitycheChkingkModel";
    public static final String URL_QsTrack_GetQualitycheckingdetailed = "/Api/QsTrack/QsTrackController/GetQualitycheckingdetailed";
    public static final String URL_QsTrack_GetTraImageID = "/Api/QsTrack/QsTrackController/GetTraImageID";
    public static final String URL_QsTrack_GetTrackCode = "/Api/QsTrack/QsTrackController/GetTrackCode";
    /**
     * This is a separate route from URL_QsTrack_Add above.
     */
    public static final String URL_QsTrack_QsTrackAdd = "/Api/QsTrack/QsTrackController/QsTrackAdd";
    public static final String URL_QsTrack_QualitycheckingAdd = "/Api/QsTrack/QsTrackController/QualitycheckingAdd";
    public static final String URL_RevokeQstrack = "/Api/QsTrack/QsTrackController/RevokeQstrack";
    public static final String URL_RevokeQualitychecking = "/Api/QsTrack/QsTrackController/RevokeQualitychecking";
    public static final String URL_UpdateQstrackPersonAndStaus = "/Api/QsTrack/QsTrackController/UpdateQstrackPersonAndStaus";

    //监控
    public static final String URL_Monitor_GetMonitorConfigListByGroup = "/Api/Monitor/MonitorConfig/GetMonitorConfigListByGroup";
    /**
     * These Monitor routes sit under /Api/Monitor/MonitorConfig. The nested Monitor and
     * MonitorRestructure classes point at /Api/Schedule/Monitor and
     * /Api/Schedule/MonitorRestructure. That makes three separate StartPlay routes and three
     * GetMonitorConfigListByGroup routes.
     */
    public static final String URL_Monitor_GetMonitorOnlineTotals = "/Api/Monitor/MonitorConfig/GetMonitorOnlineTotals";
    public static final String URL_Monitor_StartPlay = "/Api/Monitor/MonitorConfig/StartPlay";

    //#endregion

    //#region 模板
    public static class Template {
        //app更新历史
        public static final String AppUpdateHistory = "/Api/Common/Template/AppUpdateHistory";
        //模板下载
        public static final String Download = "/Api/Common/Template/Download";

    }
    //#endregion

    //#region 项目
    public static class ProjectInfo {
        //获取所用企业及对应项目
        public static final String GetUserEnterpriseAndProjects = "/Api/BaseInfo/ProjectInfo/GetUserEnterpriseAndProjects";
        //获取企业下 待审核 已拒绝的项目
        public static final String GetAuditingProject = "/Api/BaseInfo/ProjectInfo/GetAuditingProject";

        //获取项目列表
        public static final String GetProjectList = "/Api/BaseInfo/ProjectInfo/GetProjectList";
        //获取 根据项目id 详情
        public static final String GetProjectDetailById = "/Api/BaseInfo/ProjectInfo/GetProjectDetailById";

        /**
         * These four routes have no comment in the source, but like the rest of this class they
         * all sit under /Api/BaseInfo/ProjectInfo.
         */
        public static final String CrossEnterCreateProject = "/Api/BaseInfo/ProjectInfo/CrossEnterCreateProject";
        public static final String GetInviteInfo = "/Api/BaseInfo/ProjectInfo/GetInviteInfo";
        public static final String ReminderAudit = "/Api/BaseInfo/ProjectInfo/ReminderAudit";
        public static final String EditProjectById = "/Api/BaseInfo/ProjectInfo/EditProjectById";
    }

    /**
     * Classes with a Mobile suffix mostly point at a controller segment with that same suffix, as
     * here. CompletionMobile is an exception: its paths use /Api/Schedule/Completion, the same
     * controller as the nested Completion class. Account.Mobile instead adds "/Mobile" as an extra
     * path segment after the Account controller.
     */
    public static class ProjectInfoMobile {
        //设置切换项目
        public static final String SetAppCurrentProjectOrEnterprise = "/Api/BaseInfo/ProjectInfoMobile/SetAppCurrentProjectOrEnterprise";
    }


    /**
     * GetAppProjectTeam is also declared in ProjectTeamsInfo, but that copy points at a different
     * route. Code must qualify the class to choose between them.
     */
    public static class ProjectTeamsInfoMobile {
        //获取Crc配置
        public static final String GetCrc = "/Api/BaseInfo/ProjectTeamsInfoMobile/GetCrc";
        //获取人员权限配置
        public static final String GetUserSinglePermission = "/Api/BaseInfo/ProjectTeamsInfoMobile/GetUserSinglePermission";
        //获取项目班组
        public static final String GetAppProjectTeam = "/Api/BaseInfo/ProjectTeamsInfoMobile/GetAppProjectTeam";
    }


    //项目相关信息
    public static class ProjectTeamsInfo {
        //获取项目岗位列表
        public static final String GetDutyListByProjectId = "/Api/BaseInfo/ProjectTeamsInfo/GetDutyListByProjectId";

        /**
         * This constant's path ends in GetDepartListByProjectId, not GetAppProjectTeam. A caller
         * using ProjectTeamsInfo.GetAppProjectTeam reaches that department route, while
         * ProjectTeamsInfoMobile.GetAppProjectTeam reaches
         * /Api/BaseInfo/ProjectTeamsInfoMobile/GetAppProjectTeam.
         */
        public static final String GetAppProjectTeam = "/Api/BaseInfo/ProjectTeamsInfo/GetDepartListByProjectId";
    }


    //企业相关信息
    public static class EnterpriseInfo {
        //获取切换平台列表
        public static final String GetSwitchPlatformList = "/Api/BaseInfo/EnterpriseInfo/GetSwitchPlatformList";

        //搜索企业
        public static final String SearchEnterprise = "/Api/BaseInfo/EnterpriseInfo/SearchEnterprise";
        /**
         * Project search is routed through the EnterpriseInfo controller, not through ProjectInfo.
         */
        public static final String SearchProject = "/Api/BaseInfo/EnterpriseInfo/SearchProject";

        //加入企业
        public static final String JoinEnterprise = "/Api/BaseInfo/EnterpriseInfo/JoinEnterprise";

        //创建企业
        public static final String CreateEnterprise = "/Api/BaseInfo/EnterpriseInfo/CreateEnterprise";
        //企业查重
        public static final String GetEnterpriseByName = "/Api/BaseInfo/EnterpriseInfo/GetEnterpriseByName";

        //判断是否创建成功
        public static final String IsCreateSuccess = "/Api/BaseInfo/EnterpriseInfo/IsCreateSuccess";

        //获取人员待办数量
        public static final String ExamineCount = "/Api/BaseInfo/EnterpriseInfo/ExamineCount";

        //添加邀请时预览企业详情
        public static final String AddFindEnterpriseDeatil = "/Api/BaseInfo/EnterpriseInfo/AddFindEnterpriseDeatil";
    }


    //项目角色权限相关信息
    public static class Permission {
        /**
         * This is the only route in Permission and points at /Api/BaseInfo/Permission.
         */
        public static final String GetGroupList = "/Api/BaseInfo/Permission/GetGroupList";
    }

    /**
     * MenuInfo has a single route under /Api/BaseInfo/MenuInfo.
     */
    public static class MenuInfo {
        /**
         * The final segment names the user's info as the basis for the app menu tree; no user data
         * is placed in the path itself.
         */
        public static final String GetAppMenuTreeByUserInfo = "/Api/BaseInfo/MenuInfo/GetAppMenuTreeByUserInfo";
    }

    /**
     * Setting holds one route under /Api/BaseInfo/Setting.
     */
    public static class Setting {
        public static final String GetProjectPic = "/Api/BaseInfo/Setting/GetProjectPic";
    }

    /**
     * HostFile and the nested File class both define UploadFile, but under /Api/Doc/HostFile and
     * /Api/Doc/File respectively. Within UrlUtil, and in any class that imports UrlUtil.File, the
     * simple name File refers to the nested class rather than java.io.File. A class that needs
     * both must qualify one of them.
     */
    public static class HostFile {
        public static final String UploadFile = "/Api/Doc/HostFile/UploadFile";

        /**
         * GetList goes to the HostFile controller, separate from File.GetListByCode and
         * File.GetListByBizId.
         */
        public static final String GetList = "/Api/Doc/HostFile/GetList";
    }


    //个人中心
    public static class PersonalCenter {
        /*修改手机账号*/
        public static final String UpdatePhone = "/Api/BaseInfo/PersonalCenter/UpdatePhone";
        /*修改登录密码*/
        public static final String SetPassWord = "/Api/BaseInfo/PersonalCenter/SetPassWord";
        /*修改账户名*/
        public static final String SetAccountName = "/Api/BaseInfo/PersonalCenter/SetAccountName";
    }


    /**
     * 项目文件以及个人、企业文件
     */
    public static class File {
        /*上传文件*/
        public static final String UploadFile = "/Api/Doc/File/UploadFile";

        /*领域上传文件*/
        public static final String KnowledgeUploadFile = "/Api/Doc/File/KnowledgeUploadFile";
        /*文件列表*/
        public static final String GetListByCode = "/Api/Doc/File/GetListByCode";
        /*根据业务标识，获取文件*/
        public static final String GetListByBizId = "/Api/Doc/TenantFileDoc/GetListByBizId";

        /*建筑驿站文件列表*/
        public static final String BuildCorpGetListByCode = "/Api/Doc/BuildCorpFile/GetListByCode";

        /*获取 Appwps 预览地址*/
        public static final String FileWPSPreviewByFileId = "/Api/Doc/File/FileWPSPreviewByFileId";

        /*图片 服务器转oss*/
        public static final String UploadOssByFile = "/Api/Doc/File/UploadOssByFile";

        //获取OSS上传通道地址
        public static final String GetOssServiceFileId = "/Api/Doc/File/GetOssServiceFileId";
        //获取STS OSS客户端
        public static final String GetSTSOssClient = "/Api/Doc/File/GetSTSOssClient";
    }

    //项目知识库
    public static class ProjectKnowledgeBaseMobile {
        //获取文件详情
        public static final String GetFileDetailed = "/Api/Doc/ProjectKnowledgeBaseMobile/GetFileDetailed";

        //获取文件夹详情
        public static final String GetFolderDetailed = "/Api/Doc/ProjectKnowledgeBaseMobile/GetFolderDetailed";

        //新增文件夹
        public static final String FolderAdd = "/Api/Doc/ProjectKnowledgeBaseMobile/FolderAdd";

        //文件或文件夹批量分配
        public static final String FolderPowerConfig = "/Api/Doc/ProjectKnowledgeBaseMobile/FolderPowerConfig";

        //文件夹上传文件
        public static final String FolderFileAdd = "/Api/Doc/ProjectKnowledgeBaseMobile/FolderFileAdd";

        //文件夹批量删除
        public static final String FolderFileDel = "/Api/Doc/ProjectKnowledgeBaseMobile/FolderFileDel";

        //文件夹批量移动
        public static final String FolderFileMove = "/Api/Doc/ProjectKnowledgeBaseMobile/FolderFileMove";

        //文件夹重命名
        public static final String FolderFileRename = "/Api/Doc/ProjectKnowledgeBaseMobile/FolderFileRename";
    }

    //数据接口
    public static class ServerData {
        /**
         * ServerData groups routes under two different prefixes. Most of its nested classes use
         * /AppData, while RelationRepositoryMobile and RepositoryMobile use /Api/Doc.
         * GetHiddenDangers also appears in HiddenDangerData and HiddenTroubleInvestigationMobile
         * with different paths.
         */
        public static class HiddenTroubleInvestigationData {
            public static final String GetHiddenDangers = "/AppData/HiddenTroubleInvestigationData/GetHiddenDangers";
        }

        /**
         * Both risk-source routes use the /AppData prefix rather than /Api.
         */
        public static class ProjectRiskSourceData {
            public static final String GetAllSourceList = "/AppData/ProjectRiskSourceData/GetAllSourceList";
            public static final String GetRiskProjectTaskList = "/AppData/ProjectRiskSourceData/GetRiskProjectTaskList";
        }

        //关联资料库
        public static class RelationRepositoryMobile {
            //获取文件详情
            public static final String GetFileDetailed = "/Api/Doc/RelationRepositoryMobile/GetFileDetailed";

            //获取文件夹清单
            public static final String GetFolderList = "/Api/Doc/RelationRepositoryMobile/GetFolderList";

            //获取真实上传文件OSS Url地址
            public static final String GetDownloadFileOssUrl =
                    "/Api/Doc/RelationRepositoryMobile/GetDownloadFileOssUrl";

            //新增文件夹
            public static final String FolderAdd = "/Api/Doc/RelationRepositoryMobile/FolderAdd";

            //文件夹上传文件
            public static final String FolderUploadFileByOssSerivecId =
                    "/Api/Doc/RelationRepositoryMobile/FolderUploadFileByOssSerivecId";

            //文件夹/文件 上传时判断是否存在同名
            public static final String GetWhetherUploadFile = "/Api/Doc/RelationRepositoryMobile/GetWhetherUploadFile";

            //文件夹批量删除
            public static final String FolderFileDel = "/Api/Doc/RelationRepositoryMobile/FolderFileDel";

            //文件夹批量移动
            public static final String FolderFileMove = "/Api/Doc/RelationRepositoryMobile/FolderFileMove";

            //文件夹/文件重命名
            public static final String FolderRename = "/Api/Doc/RelationRepositoryMobile/FolderRename";
            /**
             * File rename and folder rename go to separate routes even though they share one
             * comment. The caller must choose FileRename or FolderRename according to the item
             * type.
             */
            public static final String FileRename = "/Api/Doc/RelationRepositoryMobile/FileRename";

            //文件删除
            public static final String FileDel = "/Api/Doc/RelationRepositoryMobile/FileDel";

            //获取文件预览
            public static final String FileWPSPreview = "/Api/Doc/RelationRepositoryMobile/FileWPSPreview";
            //文件复制、剪切
            public static final String CopyFile = "/Api/Doc/RelationRepositoryMobile/CopyFile";
            //文件夹复制、剪切
            public static final String CopyFolder = "/Api/Doc/RelationRepositoryMobile/CopyFolder";
        }

        //资料库
        public static class RepositoryMobile {
            //获取文件详情
            public static final String GetFileDetailed = "/Api/Doc/RepositoryMobile/GetFileDetailed";

            //获取文件夹清单
            public static final String GetFolderList = "/Api/Doc/RepositoryMobile/GetFolderList";

            //获取真实上传文件OSS Url地址
            public static final String GetDownloadFileOssUrl =
                    "/Api/Doc/RepositoryMobile/GetDownloadFileOssUrl";

            //新增文件夹
            public static final String FolderAdd = "/Api/Doc/RepositoryMobile/FolderAdd";

            //文件夹上传文件
            public static final String FolderUploadFileByOssSerivecId =
                    "/Api/Doc/RepositoryMobile/FolderUploadFileByOssSerivecId";

            //文件夹/文件 上传时判断是否存在同名
            public static final String GetWhetherUploadFile = "/Api/Doc/RepositoryMobile/GetWhetherUploadFile";

            //文件夹批量删除
            public static final String FolderFileDel = "/Api/Doc/RepositoryMobile/FolderFileDel";

            //文件夹批量移动
            public static final String FolderFileMove = "/Api/Doc/RepositoryMobile/FolderFileMove";

            //文件夹/文件重命名
            public static final String FolderRename = "/Api/Doc/RepositoryMobile/FolderRename";
            /**
             * RepositoryMobile repeats the route set of RelationRepositoryMobile under its own
             * controller. It has no FileWPSPreview field, so the two classes cannot be used
             * interchangeably by name.
             */
            public static final String FileRename = "/Api/Doc/RepositoryMobile/FileRename";

            //文件删除
            public static final String FileDel = "/Api/Doc/RepositoryMobile/FileDel";

            //文件复制、剪切
            public static final String CopyFile = "/Api/Doc/RepositoryMobile/CopyFile";
            //文件夹复制、剪切
            public static final String CopyFolder = "/Api/Doc/RepositoryMobile/CopyFolder";
        }

        /**
         * ProgressData.GetWBSList and WBSData.GetWBSList share a field name but point at different
         * /AppData controllers.
         */
        public static class ProgressData {
            public static final String GetMarkTree = "/AppData/ProgressData/GetMarkTree";
            public static final String GetProgressList = "/AppData/ProgressData/GetProgressList";
            public static final String GetWBSList = "/AppData/ProgressData/GetWBSList";
        }

        /**
         * ProjectKnowledgeData has one /AppData route. The knowledge-base routes in
         * ProjectKnowledgeBaseMobile instead use /Api/Doc.
         */
        public static class ProjectKnowledgeData {
            public static final String GetAllFolderFiles = "/AppData/ProjectKnowledgeData/GetAllFolderFiles";
        }

        /**
         * All four template-data routes use /AppData/ConstructionTemplateData.
         */
        public static class ConstructionTemplateData {
            public static final String GetConstructionRecord = "/AppData/ConstructionTemplateData/GetConstructionRecord";
            public static final String GetSortClass = "/AppData/ConstructionTemplateData/GetSortClass";
            public static final String GetTemplateByProjectType = "/AppData/ConstructionTemplateData/GetTemplateByProjectType";
            public static final String GetTemplateContentByProject = "/AppData/ConstructionTemplateData/GetTemplateContentByProject";
        }

        /**
         * The path segment is ScheduleCompletionData, not Completion. Inside ServerData the simple
         * name Completion resolves to this nested class, and elsewhere in UrlUtil it resolves to
         * the top-level Completion, which uses /Api/Schedule/Completion. Outside callers need
         * UrlUtil.ServerData.Completion or UrlUtil.Completion to be unambiguous.
         */
        public static class Completion {
            public static final String GetAllList = "/AppData/ScheduleCompletionData/GetAllList";
        }

        /**
         * WBSData keeps three /AppData/WBSData routes. GetWBSList here is distinct from
         * ProgressData.GetWBSList.
         */
        public static class WBSData {
            public static final String GetProcessList = "/AppData/WBSData/GetProcessList";
            public static final String GetWBSList = "/AppData/WBSData/GetWBSList";
            public static final String GetWBSProcessList = "/AppData/WBSData/GetWBSProcessList";
        }

        /**
         * The quality-defect history routes parallel the hidden-danger history routes in
         * HiddenDangerData further down, each under its own /AppData controller.
         */
        public static class QualityDefectData {
            public static final String GetHistoryQDefectOrglist = "/AppData/QualityDefectData/GetHistoryQDefectOrglist";
            public static final String GetHistoryQDefectQuestionTypelist = "/AppData/QualityDefectData/GetHistoryQDefectQuestionTypelist";
            public static final String GetQualityDefectDeatilList = "/AppData/QualityDefectData/GetQualityDefectDeatilList";
        }

        /**
         * QualityCheckingData has one /AppData route for checking detail lists.
         */
        public static class QualityCheckingData {
            public static final String GetQualityCheckingDetailList = "/AppData/QualityCheckingData/GetQualityCheckingDetailList";
        }

        /**
         * This GetHiddenDangers uses /AppData/HiddenDangerData, while
         * HiddenTroubleInvestigationData.GetHiddenDangers above uses
         * /AppData/HiddenTroubleInvestigationData.
         */
        public static class HiddenDangerData {
            public static final String GetHiddenDangers = "/AppData/HiddenDangerData/GetHiddenDangers";
            public static final String GetHistoryHDangerOrglist = "/AppData/HiddenDangerData/GetHistoryHDangerOrglist";
            public static final String GetHistoryHDangerQuestionTypelist = "/AppData/HiddenDangerData/GetHistoryHDangerQuestionTypelist";
        }
    }

    /**
     * This preview route is under /Api/Doc/FileMobile, separate from File.FileWPSPreviewByFileId
     * and RelationRepositoryMobile.FileWPSPreview.
     */
    public static class FileMobile {
        //获取Wps文件预览地址
        public static final String FileWPSPreview = "/Api/Doc/FileMobile/FileWPSPreview";
    }

    //相册
    public static class Album {
        //获取文件专辑
        public static final String GetFolderAlbums = "/Api/Doc/Album/GetFolderAlbums";
        //获取文件专辑通过文件id
        public static final String GetFileDetailed = "/Api/Doc/Album/GetFileDetailed";
        //获取全部相册,用于切换相册专辑使用
        public static final String GetAllAlbumFolders = "/Api/Doc/Album/GetAllAlbumFolders";
    }

    /**
     * User.GetThisProjectUsers and DataSource.GetProjectUsers are separate routes on different
     * controllers.
     */
    public static class User {
        public static final String GetThisProjectUsers = "/Api/BaseInfo/User/GetThisProjectUsers";
    }


    /**
     * Field names and paths do not always line up here: SetMessageUnRemind points at the segment
     * SetMessagesUnRemind. SetMessageLooked and SetMessagesLooked are two different routes.
     * Callers should go by the path string.
     */
    public static class MessageMobile {
        //获取永久信息
        public static final String GetMobilePermanentMessages = "/Api/BaseInfo/MessageMobile/GetMobilePermanentMessages";
        //获取所有的消息
        public static final String GetMyMobileAllMessages = "/Api/BaseInfo/MessageMobile/GetMyMobileAllMessages";
        //信息设置查看
        public static final String SetMessageLooked = "/Api/BaseInfo/MessageMobile/SetMessageLooked";
        //信息设置不提醒
        public static final String SetMessageUnRemind = "/Api/BaseInfo/MessageMobile/SetMessagesUnRemind";
        //一键已阅
        public static final String SetMessagesLooked = "/Api/BaseInfo/MessageMobile/SetMessagesLooked";
        //获取详情
        public static final String GetMessageDeatiled = "/Api/BaseInfo/MessageMobile/GetMessageDeatiled";

        /**
         * This is a separate route from GetMessageDeatiled above, and it keeps the same "Deatiled"
         * segment spelling the server expects.
         */
        public static final String GetMyMessageDeatiled = "/Api/BaseInfo/MessageMobile/GetMyMessageDeatiled";
        /**
         * Message deletion goes through the MessageMobile controller, like the other message
         * routes in this class.
         */
        public static final String SetMessageDel = "/Api/BaseInfo/MessageMobile/SetMessageDel";
    }


    //系统消息
    public static class Message {
    }

    //登录及退出
    public static class Account {
        /**
         * Mobile is nested inside Account, so callers reference these routes as
         * UrlUtil.Account.Mobile.<name>. Their paths add "/Mobile" after the Account controller
         * segment.
         */
        public static class Mobile {
            public static final String LoginBuilderQrcode = "/Api/Auth/Account/Mobile/LoginBuilderQrcode";
            public static final String LoginBuilderMobile = "/Api/Auth/Account/Mobile/LoginBuilderMobile";
        }

        //获取版本号
        public static final String GetVersionNum = "/Api/Auth/Account/GetVersionNum";

        //个人注册
        public static final String PersonalRegister = "/Api/Auth/Account/PersonalRegister";


        //完善个人信息
        public static final String PerfectInfo = "/Api/Auth/Account/PerfectInfo";

        //App平台互切
        public static final String AppSwitchPlatform = "/Api/Auth/Account/AppSwitchPlatform";
        //OAuthCode 桥接登陆
        public static final String ExchangeToken = "/Api/Auth/Account/ExchangeToken";
        //刷新令牌
        public static final String RefreshToken = "/Api/Auth/Account/RefreshToken";

        //修改密码
        public static final String UpdatePwd = "/Api/Auth/Account/UpdatePwd";
    }

    /**
     * Both validation-code routes live under /Api/Common/ValidCode, separate from the URL_Account_
     * phone-code routes.
     */
    public static class ValidCode {
        //获取手机验证码
        public static final String GetAppPhoneValidCodeNew = "/Api/Common/ValidCode/GetAppPhoneValidCodeNew";
        //获取手机登录验证码
        public static final String GetAppPhoneValidCodeLogin = "/Api/Common/ValidCode/GetAppPhoneValidCodeLogin";
    }

    /**
     * ActionCache holds a single /Api/Common route named Meta.
     */
    public static class ActionCache {
        public static final String Meta = "/Api/Common/ActionCache/Meta";
    }

    //注册或登录页 企业申请
    public static class UserApply {
        //分页查询
        public static final String List = "/Api/BaseInfo/UserApply/List";
        //查看 单个详情
        public static final String GetUserApplyInfo = "/Api/BaseInfo/UserApply/GetUserApplyInfo";

        /**
         * Pass and Refusal below are two separate routes on the UserApply controller; only the
         * chosen field decides which action is requested.
         */
        public static final String Pass = "/Api/BaseInfo/UserApply/Pass";
        public static final String Refusal = "/Api/BaseInfo/UserApply/Refusal";
    }

    /**
     * OrgPower is the only class whose routes use the /Api/Basic prefix; every other base-info
     * route here uses /Api/BaseInfo.
     */
    public static class OrgPower {
        //获取班组
        public static final String GetPrjOrg = "/Api/Basic/OrgPower/GetPrjOrg";
    }

    /**
     * Dic has one route under /Api/BaseInfo/Dic.
     */
    public static class Dic {
        public static final String GetDicItemByDicCode = "/Api/BaseInfo/Dic/GetDicItemByDicCode";
    }

    /**
     * DataSource routes sit under /Api/Common/DataSource, apart from the BaseInfo user and duty
     * routes elsewhere.
     */
    public static class DataSource {
        public static final String GetProjectUsers = "/Api/Common/DataSource/GetProjectUsers";

        //岗位选择器
        public static final String GetDutyList = "/Api/Common/DataSource/GetDutyList";
    }

    public static class ConstructionTemplate {
    }

    //用工
    public static class ConstructionRecord {
        //根据扫描获取单个或多个工种
        public static final String GetRecordDataByCheckId = "/Api/DataManager/ConstructionRecord/GetRecordDataByCheckId";
        //用wbsid获取
        public static final String GetRecordDataByWbsId = "/Api/DataManager/ConstructionRecord/GetRecordDataByWbsId";
        //构建选择 保存接口
        public static final String ConstructionRecordCopy = "/Api/DataManager/ConstructionRecord/ConstructionRecordCopy";

        //新增用工记录
        public static final String AddConstruction = "/Api/DataManager/ConstructionRecord/AddConstruction";
    }

    //任务清单完成与下达
    public static class WbsMobile {
        //获取单位树
        public static final String GetMobileSecondWbsModelList = "/Api/Schedule/WbsMobile/GetMobileSecondWbsModelList";
        //WBS计划树
        public static final String GetMobileSecondWbsModelListByPlan = "/Api/Schedule/WbsMobile/GetMobileSecondWbsModelListByPlan";

        //任务清单 添加工序
        public static final String AddWBSProcedure = "/Api/Schedule/WbsMobile/AddWBSProcedure";
        //任务清单 添加安全质量任务
        public static final String SafeQualityAdd = "/Api/Schedule/WbsMobile/SafeQualityAdd";

        //任务清单 删除安全质量任务
        public static final String SafeQualityDelete = "/Api/Schedule/WbsMobile/SafeQualityDelete";

        //任务清单 添加计划
        public static final String Add = "/Api/Schedule/WbsMobile/Add";
        //任务清单 工序 添加
        public static final String WBSAdd = "/Api/Schedule/WbsMobile/WBSAdd";
    }

    //进度填报 工序
    public static class Wbs {
        //计入进度
        public static final String AddProcess = "/Api/Schedule/Wbs/AddProcess";
    }


    //进度填报台账
    public static class CompletionMobile {
        //工序台账
        public static final String SearchCompletion = "/Api/Schedule/Completion/SearchCompletion";
        //工序工期伸缩
        public static final String UpdatePlanDetail = "/Api/Schedule/Completion/UpdatePlanDetail";

        //工序延误台账
        public static final String GetScheduleDelays = "/Api/Schedule/Completion/GetScheduleDelays";
    }

    //台账 计划-完成
    public static class Completion {

        //完成填报
        public static final String AddCompleteWork = "/Api/Schedule/Completion/AddCompleteWork";
        //开工填报
        public static final String AddStartWork = "/Api/Schedule/Completion/AddStartWork";
        //添加工序
        public static final String AddProcess = "/Api/Schedule/Completion/AddProcess";
        //开工完成填报日志
        public static final String GetLogs = "/Api/Schedule/Completion/GetLogs";
        //获取项目完成明细
        public static final String GetProjectCompletionDetailed = "/Api/Schedule/Completion/GetProjectCompletionDetailed";
        //任务清单 获取工序 是否能填报开工或完成
        public static final String GetProjectPlanCompletionDetailed = "/Api/Schedule/Completion/GetProjectPlanCompletionDetailed";
    }

    //计划录入
    public static class Plan {
        //进度预警
        public static final String GetMobilePlanDetailList = "/Api/Schedule/Plan/GetMobilePlanDetailList";
        //计划明细
        public static final String GetPlanDetail = "/Api/Schedule/Plan/GetPlanDetail";
        //进度预警 完成 或者 取消完成
        public static final String UpdatePlanDetail = "/Api/Schedule/Plan/UpdatePlanDetail";
    }

    //进度预警-计划
    public static class PlanMobile {
        /**
         * PlanMobile uses /Api/Schedule/PlanMobile, while Plan above uses /Api/Schedule/Plan.
         * Plan.UpdatePlanDetail and CompletionMobile.UpdatePlanDetail are also different routes.
         */
        public static final String GetPlanList = "/Api/Schedule/PlanMobile/GetPlanList";
    }

    //进度
    public static class Progress {
        /**
         * AddProgressDetailed and AddProgress further down are distinct routes on the Progress
         * controller.
         */
        public static final String AddProgressDetailed = "/Api/Schedule/Progress/AddProgressDetailed";

        //工序台账
        public static final String AppProgressLedger = "/Api/Schedule/Progress/AppProgressLedger";
        //台账钻取信息
        public static final String AppProgressLedgerInfo = "/Api/Schedule/Progress/AppProgressLedgerInfo";
        //进度填报 删除
        public static final String DelProgress = "/Api/Schedule/Progress/DelProgress";
        //获取柱状图
        public static final String ProgressLedgerChart = "/Api/Schedule/Progress/ProgressLedgerChart";
        //添加进度
        public static final String AddProgress = "/Api/Schedule/Progress/AddProgress";
        //上传图片或文件
        public static final String UploadFiles = "/Api/Schedule/Progress/UploadFiles";
    }


    //监控
    public static class MonitorRestructure {
        //获取监控镜头分组
        public static final String GetMonitorConfigListByGroup = "/Api/Schedule/MonitorRestructure/GetMonitorConfigListByGroup";
        //开始播放
        public static final String StartPlay = "/Api/Schedule/MonitorRestructure/StartPlay";
        //摄像头 旋转
        public static final String GBSPTZControl = "/Api/Schedule/MonitorRestructure/GBSPTZControl";
        //摄像头 旋转-开始
        public static final String GBSTouch = "/Api/Schedule/MonitorRestructure/GBSTouch";
        //停止 对角线位置
        public static final String StopMove = "/Api/Schedule/MonitorRestructure/StopMove";
        //连续移动
        public static final String ContinuousMove = "/Api/Schedule/MonitorRestructure/ContinuousMove";
    }

    //监控
    public static class Monitor {
        //获取监控镜头分组
        public static final String GetMonitorConfigListByGroup = "/Api/Schedule/Monitor/GetMonitorConfigListByGroup";
        //开始播放
        public static final String StartPlay = "/Api/Schedule/Monitor/StartPlay";
        //摄像头 旋转-开始
        public static final String GBSTouch = "/Api/Schedule/Monitor/GBSTouch";

    }

    //质量巡检
    public static class QualityCheckingMobile {
        //添加巡检
        public static final String Add = "/Api/Quality/QualityCheckingMobile/Add";
        //删除巡检明细
        public static final String DelQCheckingetailed = "/Api/Quality/QualityCheckingMobile/DelQCheckingetailed";
        //app质量巡检 进入详情
        public static final String GetQualityCheckingDeatil = "/Api/Quality/QualityCheckingMobile/GetQualityCheckingDeatil";
        //点删除
        public static final String Del = "/Api/Quality/QualityCheckingMobile/Del";
        //质量巡检 撤回
        public static final String QualityCheckingRevoke = "/Api/Quality/QualityCheckingMobile/QualityCheckingRevoke";
    }

    //质量缺陷
    public static class QualityDefectMobile {
        //质量缺陷添加
        public static final String Add = "/Api/Quality/QualityDefectMobile/Add";
        //质量缺陷撤回
        public static final String QualityDefectRevoke = "/Api/Quality/QualityDefectMobile/QualityDefectRevoke";
        //app质量 缺陷 进入详情
        public static final String GetQualityDefectDeatil = "/Api/Quality/QualityDefectMobile/GetQualityDefectDeatil";
        //质量缺陷 点删除
        public static final String Del = "/Api/Quality/QualityDefectMobile/Del";
        //删除质量缺陷明细
        public static final String DelQCheckingetailed = "/Api/Quality/QualityDefectMobile/DelQCheckingetailed";
        //质量缺陷 驳回 重做
        public static final String QualityDefectReturn = "/Api/Quality/QualityDefectMobile/QualityDefectReturn";
        //质量缺陷 移交
        public static final String QualityDefectDeliver = "/Api/Quality/QualityDefectMobile/QualityDefectDeliver";

    }

    //安全隐患
    public static class HiddenDangerMobile {

        //安全隐患 添加
        public static final String Add = "/Api/Safe/HiddenDangerMobile/Add";
        //安全隐患 退回
        public static final String SafHDReturn = "/Api/Safe/HiddenDangerMobile/SafHDReturn";
        //安全隐患 移交
        public static final String SafeHDDeliver = "/Api/Safe/HiddenDangerMobile/SafeHDDeliver";
        //安全隐患 进入详情
        public static final String GetHiddenDangerDeatil = "/Api/Safe/HiddenDangerMobile/GetHiddenDangerDeatil";
        //安全隐患 删除
        public static final String Del = "/Api/Safe/HiddenDangerMobile/Del";
        //安全隐患 整改图片 删除
        public static final String DelHiddenDangerDetail = "/Api/Safe/HiddenDangerMobile/DelHiddenDangerDetail";
        //安全隐患 撤回按钮
        public static final String SafeHDRevoke = "/Api/Safe/HiddenDangerMobile/SafeHDRevoke";
        //安全隐患 首页右边列表
        public static final String GetSecurityTypesList = "/Api/Safe/HiddenDangerMobile/GetSecurityTypesList";
        //首页右边列表 安全隐患柱形图
        public static final String GetIndexPSlineChart = "/Api/Safe/HiddenDangerMobile/GetIndexPSlineChart";

    }

    //隐患排查三级
    public static class HiddenTroubleInvestigationMobile {
        //隐患排查 机构树
        public static final String GetHiddenRecordOrgList = "/Api/Safe/HiddenTroubleInvestigationMobile/GetHiddenRecordOrgList";
        //隐患排查 台账详情机构树
        public static final String GetHiddenDangerOrgList = "/Api/Safe/HiddenTroubleInvestigationMobile/GetHiddenDangerOrgList";
        //隐患排查 一级目录查询
        public static final String GetRecordPageList = "/Api/Safe/HiddenTroubleInvestigationMobile/GetRecordPageList";
        //添加 隐患排查
        public static final String RecordAdd = "/Api/Safe/HiddenTroubleInvestigationMobile/RecordAdd";
        //删除 隐患排查
        public static final String RecordDel = "/Api/Safe/HiddenTroubleInvestigationMobile/RecordDel";
        //获取统计
        public static final String GetDangerRecordCount = "/Api/Safe/HiddenTroubleInvestigationMobile/GetDangerRecordCount";
        //隐患台账查询
        public static final String GetHiddenDangerQueryList = "/Api/Safe/HiddenTroubleInvestigationMobile/GetHiddenDangerQueryList";
        //隐患分页列表
        public static final String GetHiddenDangerPageList = "/Api/Safe/HiddenTroubleInvestigationMobile/GetHiddenDangerPageList";
        //隐患排查人员
        public static final String GetHiddenHistoryProcessUserList = "/Api/Safe/HiddenTroubleInvestigationMobile/GetHiddenHistoryProcessUserList";
        //隐患复查人员
        public static final String GetHiddenHistoryValidateUserList = "/Api/Safe/HiddenTroubleInvestigationMobile/GetHiddenHistoryValidateUserList";

        //隐患排查详情
        public static final String GetHiddenDangerDeatiled = "/Api/Safe/HiddenTroubleInvestigationMobile/GetHiddenDangerDeatiled";
        //隐患排查台账 初始化数量
        public static final String GetIndexDangerCount = "/Api/Safe/HiddenTroubleInvestigationMobile/GetIndexDangerCount";
        //隐患排查 验收
        public static final String ProcessValidateAdd = "/Api/Safe/HiddenTroubleInvestigationMobile/ProcessValidateAdd";
        //删除
        public static final String Del = "/Api/Safe/HiddenTroubleInvestigationMobile/Del";
        //退回
        public static final String Return = "/Api/Safe/HiddenTroubleInvestigationMobile/Return";
        //查看列表
        public static final String GetHiddenDangers = "/Api/Safe/HiddenTroubleInvestigationMobile/GetHiddenDangers";
        //复查
        public static final String TrackAdd = "/Api/Safe/HiddenTroubleInvestigationMobile/TrackAdd";
        //隐患排查整改移交
        public static final String Transfer = "/Api/Safe/HiddenTroubleInvestigationMobile/Transfer";

    }

    //=================================表单===========================================================

    //工作任务单
    public static class WorkTaskApp {
        //通过类型获取表单
        public static final String GetTempTypeListApp = "/Api/Work/WorkTaskApp/GetTempTypeListApp";
        //通过模板名获取表单
        public static final String GetWorkNameAppListApp = "/Api/Work/WorkTaskApp/GetWorkNameAppListApp";
        //获取App表单定义字段内容
        public static final String GetFieldValuesApp = "/Api/Work/WorkTaskApp/GetFieldValuesApp";
        //App端新增表单实体保存
        public static final String AddOrEditFieldValuesApp = "/Api/Work/WorkTaskApp/AddOrEditFieldValuesApp";

        //质量问题查询
        public static final String GetQCWorkList = "/Api/Work/WorkTaskApp/GetQCWorkList";
        /*质量问题录入*/
        public static final String GetQCWork = "/Api/Work/WorkTaskApp/GetQCWork";
        /*app端处理工作*/
        public static final String EditQCWorkField = "/Api/Work/WorkTaskApp/EditQCWorkField";


        /**
         * This count route has no comment in the source; it sits with the other form routes under
         * /Api/Work/WorkTaskApp.
         */
        public static final String GetWorkAppCount = "/Api/Work/WorkTaskApp/GetWorkAppCount";
        //任务点开工验证
        public static final String GetAppTemplateWorkCount = "/Api/Work/WorkTaskApp/GetAppTemplateWorkCount";

        //全部 输入内容搜索
        public static final String GetTemplateSearch = "/Api/Work/WorkTaskApp/GetTemplateSearch";
    }


    //任务点工作任务
    public static class WorkTask {
        //删除
        public static final String Delete = "/Api/Work/WorkTask/Delete";

    }

    //材料市场调研
    public static class MaterialMobile {
        /**
         * FileDel here points at the MaterialMobile controller; RelationRepositoryMobile.FileDel
         * and RepositoryMobile.FileDel are different routes with the same name.
         */
        public static final String FileDel = "/Api/MarketResearch/MaterialMobile/FileDel";
        /**
         * This route and the supplier-list routes below all share the
         * /Api/MarketResearch/MaterialMobile prefix.
         */
        public static final String GetMaterialClassBySupplier = "/Api/MarketResearch/MaterialMobile/GetMaterialClassBySupplier";
        public static final String GetMaterialClassSupplierMobileList = "/Api/MarketResearch/MaterialMobile/GetMaterialClassSupplierMobileList";
        public static final String GetMaterialClassSupplierMobileListBySupplierId = "/Api/MarketResearch/MaterialMobile/GetMaterialClassSupplierMobileListBySupplierId";
        public static final String GetMaterialClassSupplierPriceList = "/Api/MarketResearch/MaterialMobile/GetMaterialClassSupplierPriceList";
        public static final String GetMaterialList = "/Api/MarketResearch/MaterialMobile/GetMaterialList";
        public static final String GetSupplierList = "/Api/MarketResearch/MaterialMobile/GetSupplierList";
        public static final String MaterialAdd = "/Api/MarketResearch/MaterialMobile/MaterialAdd";
        /**
         * MaterialDel, MaterialPriceDel and SupplierMaterialDel are three separate delete routes.
         * The caller picks one according to what is being removed.
         */
        public static final String MaterialDel = "/Api/MarketResearch/MaterialMobile/MaterialDel";
        public static final String MaterialPriceAdd = "/Api/MarketResearch/MaterialMobile/MaterialPriceAdd";
        public static final String MaterialPriceDel = "/Api/MarketResearch/MaterialMobile/MaterialPriceDel";
        public static final String MaterialSupplierPriceAdd = "/Api/MarketResearch/MaterialMobile/MaterialSupplierPriceAdd";
        /**
         * Report goes to the same MaterialMobile controller as the add and delete routes.
         */
        public static final String Report = "/Api/MarketResearch/MaterialMobile/Report";
        public static final String SupplierAdd = "/Api/MarketResearch/MaterialMobile/SupplierAdd";
        public static final String SupplierMaterialDel = "/Api/MarketResearch/MaterialMobile/SupplierMaterialDel";
    }
}
