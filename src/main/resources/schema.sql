create table if not exists module (
    module_id int auto_increment primary key,
    module_name varchar(32) not null
);

create table if not exists model (
    model_id int auto_increment primary key,
    model_name varchar(32) not null,
    which_module int not null
);

create table if not exists operator (
    operator_id int auto_increment primary key,
    account varchar(255) not null,
    litera varchar(255)
);

create table if not exists operation (
    id int auto_increment primary key,
    brief varchar(255),
    location varchar(255),
    module int,
    model int,
    operation_type int,
    target_object varchar(255),
    operator int,
    status tinyint(1),
    moment datetime(3) not null default current_timestamp(3)
);
